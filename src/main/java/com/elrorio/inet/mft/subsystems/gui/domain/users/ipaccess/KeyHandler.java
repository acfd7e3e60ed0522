/*
 * Typing a space in the IP access table calls the panel's editSelected. Other typed characters are
 * ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class KeyHandler extends KeyAdapter {

    final IpAccessPanel panel;

    KeyHandler(IpAccessPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.editSelected();
    }
}
