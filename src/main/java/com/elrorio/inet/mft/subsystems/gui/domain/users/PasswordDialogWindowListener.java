/*
 * Treats a request to close the window as a cancel by calling PasswordDialog.fireCancel, the same
 * path the cancel button takes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PasswordDialogWindowListener extends WindowAdapter {

    final PasswordDialog dialog;

    PasswordDialogWindowListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancel();
    }
}
