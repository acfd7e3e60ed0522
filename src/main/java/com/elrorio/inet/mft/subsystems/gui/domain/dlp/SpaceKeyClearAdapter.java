/*
 * Calls DlpRulesPanel.onEditClicked when the typed character is a space; keyTyped reports only
 * characters, so other keys are ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyClearAdapter extends KeyAdapter {

    final DlpRulesPanel panel;

    SpaceKeyClearAdapter(DlpRulesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onEditClicked();
    }
}
