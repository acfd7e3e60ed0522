/*
 * Calls IPAccessView.onEdit when a space character is typed. keyTyped sees characters rather than
 * key codes, so all other characters are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TableKeyListener extends KeyAdapter {

    final IPAccessView view;

    TableKeyListener(IPAccessView view) {
        this.view = view;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') view.onEdit();
    }
}
