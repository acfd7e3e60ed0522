/*
 * Action listener that reports cancellation of the list picker dialog it holds by calling
 * notifyCancellation on each action event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListPickerCancelAction implements ActionListener {

    final ListPickerDialog dialog;

    ListPickerCancelAction(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.notifyCancellation();
    }
}
