/*
 * Turns any action event on the control it is attached to into a call to LogSearchPanel.onDelete.
 * The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements ActionListener {

    final LogSearchPanel panel;

    DeleteButtonListener(LogSearchPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onDelete();
    }
}
