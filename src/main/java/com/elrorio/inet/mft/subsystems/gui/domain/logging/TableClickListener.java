/*
 * Calls LogSearchPanel.onView on a double click with the left button. Single clicks, triple clicks
 * and clicks with other buttons do nothing, because the count must equal exactly two.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableClickListener extends MouseAdapter {

    final LogSearchPanel panel;

    TableClickListener(LogSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onView();
    }
}
