/*
 * When a space character is typed, calls the panel's onViewClicked; all other typed keys are
 * ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final ReportsPanel panel;

    TableKeyListener(ReportsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // keyTyped reports characters, not key codes, so this matches the typed space ' ' itself.
        if (e.getKeyChar() == ' ') panel.onViewClicked();
    }
}
