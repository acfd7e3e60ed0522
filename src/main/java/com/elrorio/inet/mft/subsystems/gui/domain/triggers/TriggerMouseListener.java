/*
 * Mouse listener that calls the config panel's onEdit only on a left-button double click; a click
 * count of 1 or 3, or another button, is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

class TriggerMouseListener extends MouseAdapter {

    final TriggersConfigPanel panel;

    TriggerMouseListener(TriggersConfigPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)) panel.onEdit();
    }
}
