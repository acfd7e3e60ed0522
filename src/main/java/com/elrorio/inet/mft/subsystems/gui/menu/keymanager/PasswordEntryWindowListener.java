/*
 * Makes closing the password entry dialog's window act like cancelling it, by calling the dialog's
 * onCancel from windowClosing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PasswordEntryWindowListener extends WindowAdapter {

    final PasswordEntryDialog passwordEntryDialog;

    PasswordEntryWindowListener(PasswordEntryDialog passwordEntryDialog) {
        this.passwordEntryDialog = passwordEntryDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        passwordEntryDialog.onCancel();
    }
}
