/*
 * Forwards every action event from its source to ContactsPanel.onEditClicked on the panel given at
 * construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final ContactsPanel panel;

    EditActionListener(ContactsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onEditClicked();
    }
}
