/*
 * Window listener that makes closing the help dialog's window report to that dialog's listener, by
 * calling notifyListener from windowClosing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExpressionHelpWindowListener extends WindowAdapter {

    final ExpressionHelpDialog dialog;

    ExpressionHelpWindowListener(ExpressionHelpDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.notifyListener();
    }
}
