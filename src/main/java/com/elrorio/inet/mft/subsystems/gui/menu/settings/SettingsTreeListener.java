/*
 * On every tree selection change, calls SettingsPanel.showSelectedComponent to show the selected
 * node's component. The event itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class SettingsTreeListener implements TreeSelectionListener {

    final SettingsPanel settingsPanel;

    SettingsTreeListener(SettingsPanel settingsPanel) {
        this.settingsPanel = settingsPanel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        settingsPanel.showSelectedComponent();
    }
}
