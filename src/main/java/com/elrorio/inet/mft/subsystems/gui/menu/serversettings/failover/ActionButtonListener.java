/*
 * Sends presses of the button it is attached to on to FailoverSettingsPanel.fireAction, without
 * looking at the event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionButtonListener implements ActionListener {

    final FailoverSettingsPanel failoverSettingsPanel;

    ActionButtonListener(FailoverSettingsPanel failoverSettingsPanel) {
        this.failoverSettingsPanel = failoverSettingsPanel;
    }

    public void actionPerformed(ActionEvent e) {
        failoverSettingsPanel.fireAction();
    }
}
