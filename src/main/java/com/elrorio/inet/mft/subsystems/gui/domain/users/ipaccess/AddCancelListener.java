/*
 * Cancel button action of the add-mask dialog. The window close listener makes the same onCancel
 * call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddCancelListener implements ActionListener {

    final AddMaskDialog dialog;

    AddCancelListener(AddMaskDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
