/*
 * Window listener that cancels the expression type dialog it holds when its window is closing, the
 * same onCancel call EvalException makes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExpressionTypeCloseListener extends WindowAdapter {

    final ExpressionTypeDialog dialog;

    ExpressionTypeCloseListener(ExpressionTypeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
