/*
 * Forwards every action event from its source to ContactsPanel.onRemoveClicked on the panel given
 * at construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DetailsActionListener implements ActionListener {

    final ContactsPanel panel;

    DetailsActionListener(ContactsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onRemoveClicked();
    }
}
