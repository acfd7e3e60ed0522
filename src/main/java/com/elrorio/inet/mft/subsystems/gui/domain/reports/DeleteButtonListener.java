/*
 * Turns any action event on the control it is attached to into a call to
 * ReportsPanel.onDeleteClicked. The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteButtonListener implements ActionListener {

    final ReportsPanel panel;

    DeleteButtonListener(ReportsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onDeleteClicked();
    }
}
