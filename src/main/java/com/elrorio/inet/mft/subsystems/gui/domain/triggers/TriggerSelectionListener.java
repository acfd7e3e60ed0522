/*
 * Selection listener that calls the list panel's onSelectionChanged for every selection event,
 * including those still marked as adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TriggerSelectionListener implements ListSelectionListener {

    final TriggerListPanel panel;

    TriggerSelectionListener(TriggerListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
