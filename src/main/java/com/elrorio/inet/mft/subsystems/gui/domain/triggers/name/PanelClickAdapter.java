/*
 * Forwards every mouse click to onTypeSelected of the TriggerNamePanel it was built with; the
 * panel attaches it to its info icon label.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * @see TriggerNamePanel#onTypeSelected()
 */
class PanelClickAdapter extends MouseAdapter {

    final TriggerNamePanel panel;

    PanelClickAdapter(TriggerNamePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onTypeSelected();
    }
}
