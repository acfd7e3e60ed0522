/*
 * Starts an edit through ThemeListPanel.onEdit when a space character is typed; every other typed
 * key is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final ThemeListPanel panel;

    TableKeyListener(ThemeListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onEdit();
    }
}
