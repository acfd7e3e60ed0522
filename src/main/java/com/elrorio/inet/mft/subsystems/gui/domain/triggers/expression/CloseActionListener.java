/*
 * Action listener that treats its control as a cancel: every action event calls fireCancelled on
 * the expression selection dialog it holds.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

    final ExpressionSelectionDialog dialog;

    CloseActionListener(ExpressionSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireCancelled();
    }
}
