/*
 * Re-applies the dialog's filter on every item state change; a Swing combo reports one change as a
 * deselect plus a select, so it runs twice.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FilterChangeListener implements ItemListener {

    final SelectionDialog selectionDialog;

    FilterChangeListener(SelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        selectionDialog.applyFilter();
    }
}
