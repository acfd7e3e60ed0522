/*
 * Calls LogSearchPanel.onView when a space character is typed. keyTyped sees characters, so all
 * other characters are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyClearAdapter extends KeyAdapter {

    final LogSearchPanel panel;

    SpaceKeyClearAdapter(LogSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onView();
    }
}
