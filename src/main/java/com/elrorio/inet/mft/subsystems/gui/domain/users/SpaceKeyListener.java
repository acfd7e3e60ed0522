/*
 * Key listener that asks the templates view to edit when a space character is typed. Any other
 * typed key is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyListener extends KeyAdapter {

    final AccountTemplatesView view;

    SpaceKeyListener(AccountTemplatesView view) {
        this.view = view;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') view.onEdit();
    }
}
