/*
 * Forwards a click to TriggersPanel.handleClick only when its click count is exactly 2, so single
 * clicks do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TriggerTableMouseListener extends MouseAdapter {

    final TriggersPanel panel;

    TriggerTableMouseListener(TriggersPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) panel.handleClick();
    }
}
