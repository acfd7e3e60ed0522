/*
 * Mouse listener for an expression selection list: exactly two clicks confirm through
 * fireConfirmed, while one, three or more clicks only call fireSelected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListMouseListener extends MouseAdapter {

    final ExpressionSelectionDialog dialog;

    ListMouseListener(ExpressionSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) dialog.fireConfirmed(); else dialog.fireSelected();
    }
}
