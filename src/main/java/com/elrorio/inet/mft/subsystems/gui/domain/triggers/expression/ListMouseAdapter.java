/*
 * Mouse listener for an expression picker list: exactly two clicks call onEdit, and any other
 * click count calls onSelect, so a triple click only selects.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMouseAdapter extends MouseAdapter {

    final ExpressionPickerDialog dialog;

    ListMouseAdapter(ExpressionPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) dialog.onEdit(); else dialog.onSelect();
    }
}
