/*
 * Passes each action event from its button to the owning TriggerListPanel's onEdit and ignores the
 * event object itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditButtonListener implements ActionListener {

    final TriggerListPanel listPanel;

    EditButtonListener(TriggerListPanel listPanel) {
        this.listPanel = listPanel;
    }

    public void actionPerformed(ActionEvent e) {
        listPanel.onEdit();
    }
}
