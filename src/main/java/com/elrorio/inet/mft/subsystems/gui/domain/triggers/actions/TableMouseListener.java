/*
 * Calls ActionListPanel.edit only on a left-button click whose count is exactly 2. Single clicks
 * and double clicks with other buttons do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final ActionListPanel panel;

    TableMouseListener(ActionListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.edit();
    }
}
