/*
 * Calls DlpRulesPanel.onEditClicked on a left-button click whose click count is exactly 2; single
 * clicks, triple clicks and other buttons do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class SpaceKeyTriggerAdapter extends MouseAdapter {

    final DlpRulesPanel panel;

    SpaceKeyTriggerAdapter(DlpRulesPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onEditClicked();
    }
}
