package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls onNew on the expression picker dialog it holds each time its button
 * fires an action event.
 */
class NewActionListener implements ActionListener {

    final ExpressionPickerDialog dialog;

    NewActionListener(ExpressionPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onNew();
    }
}
