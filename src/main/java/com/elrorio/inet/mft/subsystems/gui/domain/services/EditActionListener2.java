/*
 * Forwards every action event, ignoring its contents, to fireClear on the service options panel
 * given at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener2 implements ActionListener {

    final ServiceOptionsPanel panel;

    EditActionListener2(ServiceOptionsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.fireClear();
    }
}
