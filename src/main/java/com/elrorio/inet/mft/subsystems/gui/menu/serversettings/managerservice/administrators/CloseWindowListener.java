/*
 * Treats a close request on the administrator password dialog's window as a cancel by calling
 * onCancel. Closing the window and pressing cancel therefore take the same path.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseWindowListener extends WindowAdapter {

    final AdministratorPasswordDialog administratorPasswordDialog;

    CloseWindowListener(AdministratorPasswordDialog administratorPasswordDialog) {
        this.administratorPasswordDialog = administratorPasswordDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        administratorPasswordDialog.onCancel();
    }
}
