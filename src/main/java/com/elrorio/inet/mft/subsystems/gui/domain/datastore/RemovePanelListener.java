/*
 * Forwards every action event from its source to DatastoreSelectorPanel.initializeItems on the
 * panel given at construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemovePanelListener implements ActionListener {

    final DatastoreSelectorPanel panel;

    RemovePanelListener(DatastoreSelectorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.initializeItems();
    }
}
