/*
 * Forwards a click on the panel's OK button to the settings panel's fireOk, which passes the panel
 * to the listener registered through setListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    /**
     * The panel this listener reports to, fixed at construction.
     */
    final ConnectionsSettingsPanel settingsPanel;

    OkActionListener( ConnectionsSettingsPanel settingsPanel ) {
        this.settingsPanel = settingsPanel;
    }

    /**
     * Runs on each OK click; the event itself is not used.
     */
    public void actionPerformed( ActionEvent event ) {
        settingsPanel.fireOk();
    }
}
