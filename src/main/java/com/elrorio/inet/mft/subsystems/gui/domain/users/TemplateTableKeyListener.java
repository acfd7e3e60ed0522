/*
 * Typing a space in the template table triggers the panel's edit action, as a double click does.
 * Other typed keys are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TemplateTableKeyListener extends KeyAdapter {

    final AccountTemplatePanel panel;

    TemplateTableKeyListener(AccountTemplatePanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onEditClicked();
    }
}
