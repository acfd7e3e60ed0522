/*
 * Forwards a click on the panel's Cancel button to the settings panel's fireCancel, which hands
 * the panel to its registered listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {
    /**
     * The panel this listener reports to, fixed at construction; each button gets its own listener
     * instance.
     */
    final ConnectionsSettingsPanel settingsPanel;

    CancelActionListener( ConnectionsSettingsPanel settingsPanel ) {
        this.settingsPanel = settingsPanel;
    }

    /**
     * Runs on each Cancel click; the event carries nothing the panel needs, so it is ignored.
     */
    public void actionPerformed( ActionEvent event ) {
        settingsPanel.fireCancel();
    }
}
