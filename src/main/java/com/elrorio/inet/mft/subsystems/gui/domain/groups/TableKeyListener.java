/*
 * Key listener that calls the panel's onOpen when a space character is typed; every other key is
 * ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final GroupsPanel panel;

    TableKeyListener(GroupsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onOpen();
    }
}
