/*
 * Tells the server settings dialog to show the component for the current tree selection whenever
 * that selection changes, without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener {

    final ServerSettingsDialog serverSettingsDialog;

    TreeSelectionHandler(ServerSettingsDialog serverSettingsDialog) {
        this.serverSettingsDialog = serverSettingsDialog;
    }

    public void valueChanged(TreeSelectionEvent e) {
        serverSettingsDialog.showSelectedComponent();
    }
}
