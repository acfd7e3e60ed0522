/*
 * Selection listener that calls updateButtonStates on its DirectoryMonitorListPanel for every
 * selection event. Intermediate events, where getValueIsAdjusting is true, are not filtered out.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {

    final DirectoryMonitorListPanel panel;

    RowSelectionListener(DirectoryMonitorListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtonStates();
    }
}
