/*
 * Forwards every mouse click to onClassSelected of the TriggerEditorPanel given at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * @see TriggerEditorPanel#onClassSelected()
 */
class ResetClickAdapter extends MouseAdapter {

    final TriggerEditorPanel panel;

    ResetClickAdapter(TriggerEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        panel.onClassSelected();
    }
}
