/*
 * Routes each action event to the password entry dialog's onCancel, so the dialog handles the
 * cancel itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordCancelListener implements ActionListener {

    final PasswordEntryDialog passwordEntryDialog;

    PasswordCancelListener(PasswordEntryDialog passwordEntryDialog) {
        this.passwordEntryDialog = passwordEntryDialog;
    }

    public void actionPerformed(ActionEvent e) {
        passwordEntryDialog.onCancel();
    }
}
