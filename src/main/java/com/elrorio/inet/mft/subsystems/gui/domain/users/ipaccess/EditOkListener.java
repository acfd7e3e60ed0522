/*
 * OK button action of the edit-mask dialog, which hands control to the dialog's onOk. The event is
 * not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditOkListener implements ActionListener {

    final EditMaskDialog dialog;

    EditOkListener(EditMaskDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
