/*
 * Key adapter that calls onEditClicked on its DirectoryMonitorListPanel when a typed key produces
 * a space character. Every other typed character is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SpaceKeyClearAdapter extends KeyAdapter {

    final DirectoryMonitorListPanel panel;

    SpaceKeyClearAdapter(DirectoryMonitorListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == ' ') panel.onEditClicked();
    }
}
