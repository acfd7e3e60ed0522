/*
 * Routes each action event to the administrator dialog's onOk; the dialog handles the
 * confirmation, and this listener reads nothing from the event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AdministratorDialogOkListener implements ActionListener {

    final AdministratorDialog administratorDialog;

    AdministratorDialogOkListener(AdministratorDialog administratorDialog) {
        this.administratorDialog = administratorDialog;
    }

    public void actionPerformed(ActionEvent e) {
        administratorDialog.onOk();
    }
}
