/*
 * Calls ContactsPanel.onEditClicked when the typed character is a space; keyTyped reports only
 * characters, so other keys are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final ContactsPanel panel;

    TableKeyListener(ContactsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onEditClicked();
    }
}
