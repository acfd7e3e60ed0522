/*
 * Routes each action event to the administrator dialog's onCancel and passes no event details, so
 * the dialog alone decides what cancelling does.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdministratorDialogCancelListener implements ActionListener {

    final AdministratorDialog administratorDialog;

    AdministratorDialogCancelListener(AdministratorDialog administratorDialog) {
        this.administratorDialog = administratorDialog;
    }

    public void actionPerformed(ActionEvent e) {
        administratorDialog.onCancel();
    }
}
