package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that cancels the expression arguments dialog it holds through onCancel, the same
 * call closing that dialog's window makes.
 */
class SingleVisitor implements ActionListener {

    final ExpressionArgumentsDialog dialog;

    SingleVisitor(ExpressionArgumentsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
