/*
 * On each list selection change, adjusting ones included, asks the statistics panel to update its
 * details button.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final ConnectionStatisticsPanel panel;

    SelectionListener(ConnectionStatisticsPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.updateDetailsButton();
    }
}
