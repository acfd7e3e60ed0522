/*
 * Window listener that turns a close request on the window into a cancel: windowClosing calls
 * onCancel on the arguments dialog it holds.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final ExpressionArgumentsDialog dialog;

    DialogCloseListener(ExpressionArgumentsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
