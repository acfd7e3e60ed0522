/*
 * Action listener that calls the panel's onAdd for any action event; the event is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenActionListener implements ActionListener {

    final GroupsPanel panel;

    OpenActionListener(GroupsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onAdd();
    }
}
