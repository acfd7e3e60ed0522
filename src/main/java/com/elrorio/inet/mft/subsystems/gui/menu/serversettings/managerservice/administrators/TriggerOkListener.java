/*
 * Sends the OK button's action to the password dialog's onOk; this listener reads nothing from the
 * event or the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerOkListener implements ActionListener {

    final AdministratorPasswordDialog administratorPasswordDialog;

    TriggerOkListener(AdministratorPasswordDialog administratorPasswordDialog) {
        this.administratorPasswordDialog = administratorPasswordDialog;
    }

    public void actionPerformed(ActionEvent e) {
        administratorPasswordDialog.onOk();
    }
}
