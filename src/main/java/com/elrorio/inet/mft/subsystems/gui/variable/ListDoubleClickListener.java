/*
 * Turns a left-button double click into a call to the VariableSelectorDialog's selectVariable().
 */
package com.elrorio.inet.mft.subsystems.gui.variable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class ListDoubleClickListener extends MouseAdapter {

    final VariableSelectorDialog variableSelectorDialog;

    ListDoubleClickListener(VariableSelectorDialog variableSelectorDialog) {
        this.variableSelectorDialog = variableSelectorDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The click count must be exactly 2, so a single click or a third rapid click (count 3)
        // does nothing, as does any non-left click.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) variableSelectorDialog.selectVariable();
    }
}
