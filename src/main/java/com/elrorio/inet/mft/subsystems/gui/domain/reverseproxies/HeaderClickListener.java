/*
 * Turns each mouse click on the table header into ReverseProxyPanel.sortByClickedColumn, which
 * re-sorts the descriptor list and then refreshes the table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderClickListener extends MouseAdapter {

    private final ReverseProxyPanel panel;

    HeaderClickListener(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.sortByClickedColumn(e);
    }
}
