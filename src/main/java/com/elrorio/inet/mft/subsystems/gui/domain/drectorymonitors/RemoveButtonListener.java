/*
 * Action listener that calls onCopyClicked on the DirectoryMonitorListPanel supplied at
 * construction for every action event it receives. The event's contents are never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener {

    final DirectoryMonitorListPanel panel;

    RemoveButtonListener(DirectoryMonitorListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onCopyClicked();
    }
}
