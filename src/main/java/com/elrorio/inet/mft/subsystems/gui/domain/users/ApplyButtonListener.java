/*
 * Forwards each apply click to the edit dialog's onApply, which hands the dialog to its
 * administration listener's onConfirm.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyButtonListener implements ActionListener {
    final UserEditDialog dialog;

    ApplyButtonListener(UserEditDialog userEditDialog) {
        dialog = userEditDialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onApply();
    }
}
