/*
 * Forwards every selection change to the panel's onSelectionChanged, including the intermediate
 * events sent while the selection is still adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final GroupsPanel panel;

    TableSelectionListener(GroupsPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
