/*
 * Calls the panel's onSelectionChanged on every list-selection event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final ReportsPanel panel;

    TableSelectionListener(ReportsPanel panel) {
        this.panel = panel;
    }

    /**
     * getValueIsAdjusting is not checked, so a drag across rows can call the panel several times.
     */
    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
