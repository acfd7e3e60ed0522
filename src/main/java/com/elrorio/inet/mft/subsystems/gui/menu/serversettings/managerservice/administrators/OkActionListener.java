package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final AdministratorDialog2 administratorDialog2;

    OkActionListener(AdministratorDialog2 administratorDialog2) {
        this.administratorDialog2 = administratorDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        administratorDialog2.onOk();
    }
}
