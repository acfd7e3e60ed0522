/*
 * Action listener that calls the panel's onOpen for any action event; the event is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final GroupsPanel panel;

    AddActionListener(GroupsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onOpen();
    }
}
