/*
 * Action listener that calls the panel's onDuplicate for any action event; the event itself is not
 * read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DuplicateActionListener implements ActionListener {

    final GroupsPanel panel;

    DuplicateActionListener(GroupsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onDuplicate();
    }
}
