/*
 * Forwards each OK click in the edit dialog to its onOk, which calls the administration listener's
 * onClose with the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkButtonListener implements ActionListener {
    final UserEditDialog dialog;

    OkButtonListener(UserEditDialog userEditDialog) {
        dialog = userEditDialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
