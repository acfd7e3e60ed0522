/*
 * Forwards every action event from its source to ThreadCountPanel.fireCancel on the panel given at
 * construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final ThreadCountPanel panel;

    CancelButtonListener(ThreadCountPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireCancel();
    }
}
