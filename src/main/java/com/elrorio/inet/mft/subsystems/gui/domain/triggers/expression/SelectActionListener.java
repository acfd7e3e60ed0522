package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls onEdit on the expression picker dialog it holds, the same call a
 * double click on its list makes.
 */
class SelectActionListener implements ActionListener {

    final ExpressionPickerDialog dialog;

    SelectActionListener(ExpressionPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onEdit();
    }
}
