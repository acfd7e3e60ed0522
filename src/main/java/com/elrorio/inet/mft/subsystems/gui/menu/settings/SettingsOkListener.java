/*
 * Turns every action event into SettingsPanel.notifyOk, which passes the OK to the controller that
 * was given to show.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsOkListener implements ActionListener {

    final SettingsPanel settingsPanel;

    SettingsOkListener(SettingsPanel settingsPanel) {
        this.settingsPanel = settingsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        settingsPanel.notifyOk();
    }
}
