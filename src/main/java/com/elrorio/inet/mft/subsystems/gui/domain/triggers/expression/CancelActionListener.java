/*
 * Action listener that reports cancellation of the expression selection dialog it holds by calling
 * fireCancelled on every action event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final ExpressionSelectionDialog dialog;

    CancelActionListener(ExpressionSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireCancelled();
    }
}
