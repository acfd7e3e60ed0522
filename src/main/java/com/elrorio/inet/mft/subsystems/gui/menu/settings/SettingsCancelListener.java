/*
 * Turns every action event into SettingsPanel.notifyCancel, which passes the cancel to the
 * controller that was given to show.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsCancelListener implements ActionListener {

    final SettingsPanel settingsPanel;

    SettingsCancelListener(SettingsPanel settingsPanel) {
        this.settingsPanel = settingsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        settingsPanel.notifyCancel();
    }
}
