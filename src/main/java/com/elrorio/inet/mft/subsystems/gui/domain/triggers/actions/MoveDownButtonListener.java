/*
 * Calls ActionListPanel.moveDown on each action event it receives; the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownButtonListener implements ActionListener {

    final ActionListPanel panel;

    MoveDownButtonListener(ActionListPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.moveDown();
    }
}
