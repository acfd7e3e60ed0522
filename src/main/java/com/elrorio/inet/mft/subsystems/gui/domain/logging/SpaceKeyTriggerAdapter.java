/*
 * Passes every mouse click, from any button and with any click count, to
 * LogSearchPanel.onHeaderClick together with the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SpaceKeyTriggerAdapter extends MouseAdapter {

    final LogSearchPanel panel;

    SpaceKeyTriggerAdapter(LogSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClick(e);
    }
}
