/*
 * Calls LinkExpiresPanel.onEdit whenever a space character is typed. keyTyped reports characters
 * rather than key codes, and every other character is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyListener extends KeyAdapter {

    final LinkExpiresPanel linkExpiresPanel;

    SpaceKeyListener(LinkExpiresPanel linkExpiresPanel) {
        super();
        this.linkExpiresPanel = linkExpiresPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') {
            linkExpiresPanel.onEdit();
        }
    }

}
