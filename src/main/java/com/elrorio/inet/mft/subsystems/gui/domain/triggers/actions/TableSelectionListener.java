/*
 * Refreshes the ActionListPanel's buttons on every selection event, including the adjusting events
 * fired during a drag selection.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final ActionListPanel panel;

    TableSelectionListener(ActionListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.updateButtons();
    }
}
