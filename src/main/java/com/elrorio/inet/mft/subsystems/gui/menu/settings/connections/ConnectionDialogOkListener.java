package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectionDialogOkListener implements ActionListener {

    final ConnectionDialog2 connectionDialog2;

    ConnectionDialogOkListener(ConnectionDialog2 connectionDialog2) {
        this.connectionDialog2 = connectionDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        connectionDialog2.onOk();
    }
}
