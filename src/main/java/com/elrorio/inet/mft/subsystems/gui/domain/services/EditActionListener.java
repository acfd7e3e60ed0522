/*
 * Forwards every action event to onEdit of the given ServicesSettingsPanel; the event object
 * itself is never inspected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final ServicesSettingsPanel th;

    EditActionListener(ServicesSettingsPanel th_) {
        th = th_;
    }

    public void actionPerformed(ActionEvent ae) {
        th.onEdit();
    }
}
