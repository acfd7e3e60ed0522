package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls onConfirm on the expression type dialog it holds each time its
 * control fires an action event.
 */
class PermissionInfoEditor implements ActionListener {

    final ExpressionTypeDialog dialog;

    PermissionInfoEditor(ExpressionTypeDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onConfirm();
    }
}
