/*
 * Window listener that calls onNew on the expression picker dialog it holds when its window is
 * closing, the same call NewActionListener makes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExpressionPickerWindowListener extends WindowAdapter {

    final ExpressionPickerDialog dialog;

    ExpressionPickerWindowListener(ExpressionPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onNew();
    }
}
