/*
 * Every item state change, both selection and deselection, re-runs the editor dialog's button
 * update. The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DropdownCheckListener implements ItemListener {

    final FormEditorDialog dialog;

    DropdownCheckListener(FormEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        dialog.updateButtons();
    }
}
