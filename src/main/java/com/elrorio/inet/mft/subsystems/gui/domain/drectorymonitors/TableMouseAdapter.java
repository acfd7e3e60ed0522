/*
 * Mouse adapter that triggers onEditClicked on its DirectoryMonitorListPanel for a left-button
 * double click.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableMouseAdapter extends MouseAdapter {

    final DirectoryMonitorListPanel panel;

    TableMouseAdapter(DirectoryMonitorListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The click count must be exactly two. A triple click reports 3 and is ignored, as is a
        // right-button double click.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onEditClicked();
    }
}
