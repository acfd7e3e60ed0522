package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls notifySelection on the list picker dialog it holds, the same call a
 * single click on its list makes.
 */
class TriggerNameEditor implements ActionListener {

    final ListPickerDialog dialog;

    TriggerNameEditor(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifySelection();
    }
}
