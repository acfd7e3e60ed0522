/*
 * Closing the edit-mask window counts as Cancel: windowClosing calls the dialog's onCancel, just
 * as its Cancel button does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditDialogCloseListener extends WindowAdapter {

    final EditMaskDialog dialog;

    EditDialogCloseListener(EditMaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
