/*
 * Makes a double click with the left button toggle the list item under the pointer in a
 * SelectionDialog.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class ListMouseListener extends MouseAdapter {

    final SelectionDialog selectionDialog;

    ListMouseListener(SelectionDialog selectionDialog) {
        this.selectionDialog = selectionDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // locationToIndex returns the nearest cell, even below the last item, and -1 for an empty
        // list; that index goes to toggleItem as is.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) selectionDialog.toggleItem(selectionDialog.list.asJList().locationToIndex(e.getPoint()));
    }
}
