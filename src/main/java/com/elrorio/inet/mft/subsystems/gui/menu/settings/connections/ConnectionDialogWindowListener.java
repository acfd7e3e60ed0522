/*
 * Sends a window-closing request to onCancel on whichever dialog this listener was built for. Each
 * constructor sets exactly one of the two fields and leaves the other null, and windowClosing uses
 * that null test to choose which dialog to call.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConnectionDialogWindowListener extends WindowAdapter {

    final ConnectionDialog connectionDialog;
    final EditConnectionDialog editConnectionDialog;

    ConnectionDialogWindowListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
        this.editConnectionDialog = null;
    }

    ConnectionDialogWindowListener(EditConnectionDialog editConnectionDialog) {
        this.connectionDialog = null;
        this.editConnectionDialog = editConnectionDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (connectionDialog != null) {
            connectionDialog.onCancel();
        } else {
            editConnectionDialog.onCancel();
        }
    }
}
