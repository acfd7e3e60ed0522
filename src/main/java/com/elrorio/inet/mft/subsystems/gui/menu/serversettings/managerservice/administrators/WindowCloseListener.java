package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final AdministratorDialog2 administratorDialog2;

    WindowCloseListener(AdministratorDialog2 administratorDialog2) {
        this.administratorDialog2 = administratorDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        administratorDialog2.notifyClose();
    }
}
