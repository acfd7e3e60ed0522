/*
 * Forwards every action event to onAdd of the given ServicesSettingsPanel, without reading
 * anything from the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    final ServicesSettingsPanel th;

    AddActionListener(ServicesSettingsPanel th_) {
        th = th_;
    }

    public void actionPerformed(ActionEvent ae) {
        th.onAdd();
    }
}
