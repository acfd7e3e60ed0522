/*
 * Refreshes the panel's button states on every list selection event, including those still
 * adjusting, since the event itself is never inspected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler implements ListSelectionListener {

    final IpAccessPanel panel;

    SelectionHandler(IpAccessPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtonStates();
    }
}
