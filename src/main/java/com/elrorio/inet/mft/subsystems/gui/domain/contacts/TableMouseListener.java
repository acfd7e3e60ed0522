/*
 * Calls ContactsPanel.onEditClicked on a left-button click whose click count is exactly 2; single
 * clicks, triple clicks and other buttons do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final ContactsPanel panel;

    TableMouseListener(ContactsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onEditClicked();
    }
}
