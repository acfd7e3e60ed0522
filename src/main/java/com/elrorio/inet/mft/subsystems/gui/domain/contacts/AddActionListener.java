/*
 * Forwards every action event, ignoring its contents, to the contacts panel's onAddClicked,
 * leaving the panel to handle adding.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final ContactsPanel panel;

    AddActionListener(ContactsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onAddClicked();
    }
}
