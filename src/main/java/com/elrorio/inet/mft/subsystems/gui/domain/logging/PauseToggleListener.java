/*
 * Turns any action event on the control it is attached to into a call to
 * LogSettingsPanel.onPauseToggled. The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PauseToggleListener implements ActionListener {

    final LogSettingsPanel panel;

    PauseToggleListener(LogSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onPauseToggled();
    }
}
