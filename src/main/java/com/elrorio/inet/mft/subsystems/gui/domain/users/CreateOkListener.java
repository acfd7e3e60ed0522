/*
 * Forwards each OK click in the create dialog to its onOk, which passes the dialog to the users
 * listener's onOk.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CreateOkListener implements ActionListener {
    final UserCreateDialog dialog;

    CreateOkListener(UserCreateDialog createDialog) {
        dialog = createDialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
