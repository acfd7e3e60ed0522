/*
 * Starts an edit through ThemeListPanel.onEdit only on a left-button double click; single clicks,
 * triple clicks and other buttons do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseListener extends MouseAdapter {

    final ThemeListPanel panel;

    TableMouseListener(ThemeListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onEdit();
    }
}
