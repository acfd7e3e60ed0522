/*
 * Routes each action event from its source to TriggersPanel.onRename without inspecting the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerRenameListener implements ActionListener {
    final TriggersPanel triggersPanel;

    TriggerRenameListener(TriggersPanel triggersPanel) {
        this.triggersPanel = triggersPanel;
    }

    public void actionPerformed(ActionEvent e) {
        triggersPanel.onRename();
    }
}
