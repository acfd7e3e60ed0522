/*
 * Calls LogSearchPanel.onSelectionChanged on every list selection event. This includes events
 * fired while the selection is still adjusting, because the event is never checked.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final LogSearchPanel panel;

    SelectionChangeListener(LogSearchPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
