/*
 * Mouse listener for a list picker: exactly two clicks call notifyConfirmation, while one, three
 * or more clicks only call notifySelection on the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListPickerMouseListener extends MouseAdapter {

    final ListPickerDialog dialog;

    ListPickerMouseListener(ListPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) dialog.notifyConfirmation(); else dialog.notifySelection();
    }
}
