/*
 * Swing action listener that calls onDelete on its services settings panel for each action event
 * it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TriggerInputDialog implements ActionListener {

    final ServicesSettingsPanel panel;

    TriggerInputDialog(ServicesSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onDelete();
    }
}
