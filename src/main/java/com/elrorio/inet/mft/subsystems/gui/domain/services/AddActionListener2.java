/*
 * Action listener that calls fireRemove on its ServiceOptionsPanel for every action event,
 * ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener2 implements ActionListener {

    final ServiceOptionsPanel panel;

    AddActionListener2(ServiceOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireRemove();
    }
}
