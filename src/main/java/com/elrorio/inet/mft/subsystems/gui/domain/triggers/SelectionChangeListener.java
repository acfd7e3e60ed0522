/*
 * Re-evaluates the TriggersPanel buttons each time the observed list selection changes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {
    final TriggersPanel triggersPanel;

    SelectionChangeListener(TriggersPanel triggersPanel) {
        this.triggersPanel = triggersPanel;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // No getValueIsAdjusting check, so this also runs during a drag selection.
        triggersPanel.updateButtons();
    }
}
