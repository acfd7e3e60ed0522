/*
 * Calls TriggerNamePanel.updateOptionalState on every item event of the component it is attached
 * to. This includes deselection events, so a single change in selection can trigger two calls.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ComboItemListener implements ItemListener {

    final TriggerNamePanel namePanel;

    ComboItemListener(TriggerNamePanel namePanel) {
        this.namePanel = namePanel;
    }

    public void itemStateChanged(ItemEvent ie) {
        namePanel.updateOptionalState();
    }
}
