/*
 * Toggles the auto-start panel's selection when a space is typed in the table. Any other typed
 * character is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final AutoStartPanel autoStartPanel;

    TableKeyListener(AutoStartPanel autoStartPanel) {
        this.autoStartPanel = autoStartPanel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') autoStartPanel.toggleSelected();
    }
}
