/*
 * Maps each action event to onFirstAction of the given ProfileSettingsDialog; no data from the
 * event reaches that call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {

    final ProfileSettingsDialog th;

    SaveActionListener(ProfileSettingsDialog th_) {
        th = th_;
    }

    public void actionPerformed(ActionEvent ae) {
        th.onFirstAction();
    }
}
