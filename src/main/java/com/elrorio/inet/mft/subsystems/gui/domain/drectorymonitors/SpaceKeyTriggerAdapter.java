/*
 * Mouse adapter that passes every mouse click to onHeaderClick of its DirectoryMonitorListPanel,
 * whatever the button or click count.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SpaceKeyTriggerAdapter extends MouseAdapter {

    final DirectoryMonitorListPanel panel;

    SpaceKeyTriggerAdapter(DirectoryMonitorListPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onHeaderClick(e);
    }
}
