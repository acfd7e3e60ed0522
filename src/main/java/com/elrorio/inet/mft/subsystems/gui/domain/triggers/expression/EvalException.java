/*
 * Action listener that cancels the expression type dialog it holds, calling onCancel on every
 * action event from its control.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EvalException implements ActionListener {

    final ExpressionTypeDialog dialog;

    EvalException(ExpressionTypeDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
