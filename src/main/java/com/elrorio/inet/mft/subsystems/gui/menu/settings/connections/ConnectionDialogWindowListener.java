package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ConnectionDialogWindowListener extends WindowAdapter {

    final ConnectionDialog connectionDialog;
    final ConnectionDialog2 connectionDialog2;

    ConnectionDialogWindowListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
        this.connectionDialog2 = null;
    }

    ConnectionDialogWindowListener(ConnectionDialog2 connectionDialog2) {
        this.connectionDialog = null;
        this.connectionDialog2 = connectionDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (connectionDialog != null) {
            connectionDialog.onCancel();
        } else {
            connectionDialog2.onCancel();
        }
    }
}
