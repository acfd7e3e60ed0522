/*
 * Forwards each connect action to the connection dialog's onConnect without looking at the event,
 * so all handling of the entered values happens in the dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConnectActionListener implements ActionListener {

    final ConnectionDialog connectionDialog;

    ConnectActionListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        connectionDialog.onConnect();
    }
}
