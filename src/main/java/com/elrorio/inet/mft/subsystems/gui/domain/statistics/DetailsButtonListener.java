/*
 * Calls showDetails on the connection statistics panel when the button fires; the event is
 * ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailsButtonListener implements ActionListener {

    final ConnectionStatisticsPanel panel;

    DetailsButtonListener(ConnectionStatisticsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.showDetails();
    }
}
