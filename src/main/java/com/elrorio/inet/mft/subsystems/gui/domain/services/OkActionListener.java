/*
 * Swing action listener that forwards every action event to the options panel it holds by calling
 * fireOk, without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final ServiceOptionsPanel panel;

    OkActionListener(ServiceOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireOk();
    }
}
