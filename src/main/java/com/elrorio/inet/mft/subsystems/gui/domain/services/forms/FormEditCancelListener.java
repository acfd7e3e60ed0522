/*
 * Sends a button press to the form edit dialog's onCancel, the same method its window close
 * listener calls.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormEditCancelListener implements ActionListener {

    final FormEditDialog dialog;

    FormEditCancelListener(FormEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
