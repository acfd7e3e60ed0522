/*
 * Calls PasswordDialog.fireCancel for each action event from the control it is attached to,
 * ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordDialogCancelListener implements ActionListener {

    final PasswordDialog dialog;

    PasswordDialogCancelListener(PasswordDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireCancel();
    }
}
