/*
 * Calls DatastoreSelectorPanel.showSelectedPanel for every item event without checking
 * getStateChange, so a switch that reports both a deselect and a select calls it twice.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DatastoreTypeListener implements ItemListener {

    final DatastoreSelectorPanel panel;

    DatastoreTypeListener(DatastoreSelectorPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.showSelectedPanel();
    }
}
