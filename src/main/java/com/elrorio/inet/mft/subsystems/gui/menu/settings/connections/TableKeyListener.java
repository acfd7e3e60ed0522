/*
 * Turns a typed space character into an onActivate call on the connections view. Every other typed
 * key is ignored, and key presses and releases are not handled at all.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final ConnectionsView connectionsView;

    TableKeyListener(ConnectionsView connectionsView) {
        this.connectionsView = connectionsView;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') connectionsView.onActivate();
    }
}
