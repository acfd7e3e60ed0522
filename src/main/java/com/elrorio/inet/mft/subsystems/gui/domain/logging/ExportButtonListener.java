/*
 * Turns any action event on the control it is attached to into a call to LogSearchPanel.onExport.
 * The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExportButtonListener implements ActionListener {

    final LogSearchPanel panel;

    ExportButtonListener(LogSearchPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onExport();
    }
}
