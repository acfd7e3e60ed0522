/*
 * Calls the panel's removeSelected on a left-button double click on the table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TableClickListener extends MouseAdapter {

    final ReverseProxyPanel panel;

    TableClickListener(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Needs exactly two clicks with the left button; single clicks, triple clicks and other
        // buttons do nothing.
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.removeSelected();
    }
}
