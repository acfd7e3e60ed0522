/*
 * Calls the administrator dialog's onClose when the user asks to close its window; the dialog's
 * own close policy decides whether the window actually closes.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AdministratorDialogWindowListener extends WindowAdapter {

    final AdministratorDialog administratorDialog;

    AdministratorDialogWindowListener(AdministratorDialog administratorDialog) {
        this.administratorDialog = administratorDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        administratorDialog.onClose();
    }
}
