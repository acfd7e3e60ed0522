/*
 * On a left double click, toggles the list item under the pointer, found with locationToIndex at
 * the click point; other clicks are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class ListMouseListener extends MouseAdapter {

    final GroupSelectionDialog dialog;

    ListMouseListener(GroupSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) dialog.toggleItem(dialog.itemList.asJList().locationToIndex(e.getPoint()));
    }
}
