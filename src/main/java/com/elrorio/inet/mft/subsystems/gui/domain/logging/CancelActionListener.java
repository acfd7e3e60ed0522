/*
 * Turns any action event on the control it is attached to into a call to
 * LogDestinationsPanel.commitAll. The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final LogDestinationsPanel panel;

    CancelActionListener(LogDestinationsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.commitAll();
    }
}
