/*
 * Calls ActionListPanel.edit when the typed character is a space. keyTyped reports characters, so
 * other keys do nothing here.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final ActionListPanel panel;

    TableKeyListener(ActionListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.edit();
    }
}
