/*
 * Maps a typed space character in the table to ReverseProxyPanel.removeSelected; every other typed
 * key is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyAdapter extends KeyAdapter {
    private final ReverseProxyPanel panel;

    SpaceKeyAdapter(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') {
            panel.removeSelected();
        }
    }
}
