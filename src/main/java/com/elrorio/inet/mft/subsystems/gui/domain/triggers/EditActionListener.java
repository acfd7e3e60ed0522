/*
 * Forwards every press of the edit button to TriggersConfigPanel.onEdit and ignores the event's
 * details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final TriggersConfigPanel panel;

    EditActionListener(final TriggersConfigPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onEdit();
    }
}
