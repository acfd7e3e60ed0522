/*
 * Reports each action event to the server settings dialog through notifyOk and does not inspect
 * the event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final ServerSettingsDialog serverSettingsDialog;

    OkActionListener(ServerSettingsDialog serverSettingsDialog) {
        this.serverSettingsDialog = serverSettingsDialog;
    }

    public void actionPerformed(ActionEvent e) {
        serverSettingsDialog.notifyOk();
    }
}
