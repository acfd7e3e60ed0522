/*
 * Forwards every action event, ignoring its contents, to onFourthAction of the profile settings
 * dialog given at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FourthActionListener implements ActionListener {

    final ProfileSettingsDialog dialog;

    FourthActionListener(ProfileSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onFourthAction();
    }
}
