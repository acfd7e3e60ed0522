/*
 * Swing action listener that calls fireAdd on the options panel given at construction for each
 * action event; the event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {

    final ServiceOptionsPanel panel;

    RemoveActionListener(ServiceOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireAdd();
    }
}
