package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener {

    final AdministratorDialog2 administratorDialog2;

    HelpActionListener(AdministratorDialog2 administratorDialog2) {
        this.administratorDialog2 = administratorDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        administratorDialog2.onHelp();
    }
}
