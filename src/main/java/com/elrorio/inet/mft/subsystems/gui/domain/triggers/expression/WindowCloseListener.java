package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that makes closing an expression selection window count as cancelling by calling
 * fireCancelled, as CancelActionListener and CloseActionListener also do.
 */
class WindowCloseListener extends WindowAdapter {

    final ExpressionSelectionDialog dialog;

    WindowCloseListener(ExpressionSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancelled();
    }
}
