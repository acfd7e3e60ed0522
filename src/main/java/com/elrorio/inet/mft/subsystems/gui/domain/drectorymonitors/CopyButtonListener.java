/*
 * Forwards every action event from its source to DirectoryMonitorListPanel.onEditClicked on the
 * panel given at construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyButtonListener implements ActionListener {

    final DirectoryMonitorListPanel panel;

    CopyButtonListener(DirectoryMonitorListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onEditClicked();
    }
}
