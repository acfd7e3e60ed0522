/*
 * Calls LogDestinationsPanel.showSelectedCard on every ItemEvent. The state change is not checked,
 * so both SELECTED and DESELECTED events trigger the call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DestinationSelectionListener implements ItemListener {

    final LogDestinationsPanel panel;

    DestinationSelectionListener(LogDestinationsPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.showSelectedCard();
    }
}
