/*
 * Treats closing the server settings dialog's window as a cancel by calling notifyCancel, the call
 * that CancelActionListener also makes.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final ServerSettingsDialog serverSettingsDialog;

    DialogWindowListener(ServerSettingsDialog serverSettingsDialog) {
        this.serverSettingsDialog = serverSettingsDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        serverSettingsDialog.notifyCancel();
    }
}
