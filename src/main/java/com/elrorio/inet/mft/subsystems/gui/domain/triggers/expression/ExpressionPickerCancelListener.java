/*
 * Action listener that calls onNew on the expression picker dialog it holds each time its control
 * fires an action event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpressionPickerCancelListener implements ActionListener {

    final ExpressionPickerDialog dialog;

    ExpressionPickerCancelListener(ExpressionPickerDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onNew();
    }
}
