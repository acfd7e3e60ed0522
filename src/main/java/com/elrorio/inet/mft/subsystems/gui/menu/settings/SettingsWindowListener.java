/*
 * Treats a window-closing request on the settings dialog as Cancel by calling
 * SettingsPanel.notifyCancel, the same method the Cancel button uses.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowListener extends WindowAdapter {

    final SettingsPanel settingsPanel;

    SettingsWindowListener(SettingsPanel settingsPanel) {
        this.settingsPanel = settingsPanel;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        settingsPanel.notifyCancel();
    }
}
