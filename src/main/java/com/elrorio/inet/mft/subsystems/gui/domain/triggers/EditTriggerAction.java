/*
 * Action listener that forwards each action event to the list panel's onAdd, without passing the
 * event on.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditTriggerAction implements ActionListener {

    final TriggerListPanel panel;

    EditTriggerAction(TriggerListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onAdd();
    }
}
