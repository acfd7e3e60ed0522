/*
 * Treats closing the form edit dialog's window like its Cancel button by calling onCancel, so both
 * paths share one exit.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormEditWindowCloseListener extends WindowAdapter {

    final FormEditDialog dialog;

    FormEditWindowCloseListener(FormEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
