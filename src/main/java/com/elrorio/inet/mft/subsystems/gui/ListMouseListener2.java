/*
 * Makes a double click with the left button toggle the list item under the pointer in a
 * SelectionDialog2.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class ListMouseListener2 extends MouseAdapter {

    final SelectionDialog2 selectionDialog2;

    ListMouseListener2(SelectionDialog2 selectionDialog2) {
        this.selectionDialog2 = selectionDialog2;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // locationToIndex returns the nearest cell, even below the last item, and -1 for an empty
        // list; that index goes to toggleItem as is.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) selectionDialog2.toggleItem(selectionDialog2.list.asJList().locationToIndex(e.getPoint()));
    }
}
