/*
 * Calls ContactsPanel.onSelectionChanged for every selection event, including intermediate ones
 * where getValueIsAdjusting is true, because that flag is not checked.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final ContactsPanel panel;

    TableSelectionListener(ContactsPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
