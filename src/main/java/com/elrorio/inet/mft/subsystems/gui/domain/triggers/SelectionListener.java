/*
 * Forwards every selection-change event, including intermediate ones while a selection is still
 * adjusting, to TriggersConfigPanel.onSelectionChanged. That method reads the selected row itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final TriggersConfigPanel panel;

    SelectionListener(final TriggersConfigPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
