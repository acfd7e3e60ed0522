package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that confirms the current choice in the expression selection dialog it holds,
 * calling fireConfirmed as a double click on its list does.
 */
class OkActionListener implements ActionListener {

    final ExpressionSelectionDialog dialog;

    OkActionListener(ExpressionSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireConfirmed();
    }
}
