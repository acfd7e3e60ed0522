/*
 * Swing action listener that forwards every action event to onThirdAction of the profile settings
 * dialog it holds, ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ThirdActionListener implements ActionListener {

    final ProfileSettingsDialog dialog;

    ThirdActionListener(ProfileSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onThirdAction();
    }
}
