/*
 * Passes every mouse click it receives, together with its event, to the statistics panel's
 * onHeaderClick, which decides what the click means.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HeaderMouseListener extends MouseAdapter {

    final ConnectionStatisticsPanel panel;

    HeaderMouseListener(ConnectionStatisticsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClick(e);
    }
}
