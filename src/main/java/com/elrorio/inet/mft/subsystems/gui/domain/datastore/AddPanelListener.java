/*
 * Forwards every action event from its source to DatastoreSelectorPanel.disposeSelectedPanel on
 * the panel given at construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddPanelListener implements ActionListener {

    final DatastoreSelectorPanel panel;

    AddPanelListener(DatastoreSelectorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.disposeSelectedPanel();
    }
}
