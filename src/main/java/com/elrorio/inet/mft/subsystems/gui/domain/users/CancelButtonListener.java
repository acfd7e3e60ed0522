/*
 * Forwards each cancel click to the edit dialog's onCancel, which hands the dialog to its
 * administration listener's onCancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {
    final UserEditDialog dialog;

    CancelButtonListener(UserEditDialog userEditDialog) {
        dialog = userEditDialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onCancel();
    }
}
