/*
 * Forwards every action event from its source to DirectoryMonitorListPanel.onAddClicked on the
 * panel given at construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddButtonListener implements ActionListener {

    final DirectoryMonitorListPanel panel;

    AddButtonListener(DirectoryMonitorListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onAddClicked();
    }
}
