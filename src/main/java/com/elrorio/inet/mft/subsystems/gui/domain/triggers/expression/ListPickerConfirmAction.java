/*
 * Action listener that reports confirmation from the list picker dialog it holds by calling
 * notifyConfirmation on each action event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListPickerConfirmAction implements ActionListener {

    final ListPickerDialog dialog;

    ListPickerConfirmAction(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifyConfirmation();
    }
}
