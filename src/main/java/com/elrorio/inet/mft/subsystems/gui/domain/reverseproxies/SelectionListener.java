/*
 * Calls ReverseProxyPanel.updateButtons on every selection change, including adjusting events, so
 * the row buttons become enabled once a row is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {
    private final ReverseProxyPanel panel;

    SelectionListener(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtons();
    }
}
