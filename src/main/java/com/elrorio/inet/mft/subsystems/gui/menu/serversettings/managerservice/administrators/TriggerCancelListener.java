/*
 * Sends the cancel button's action to the password dialog's onCancel, the same method
 * CloseWindowListener calls, so both routes cancel in the same way.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerCancelListener implements ActionListener {

    final AdministratorPasswordDialog administratorPasswordDialog;

    TriggerCancelListener(AdministratorPasswordDialog administratorPasswordDialog) {
        this.administratorPasswordDialog = administratorPasswordDialog;
    }

    public void actionPerformed(ActionEvent e) {
        administratorPasswordDialog.onCancel();
    }
}
