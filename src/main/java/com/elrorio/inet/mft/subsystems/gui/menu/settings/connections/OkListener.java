/*
 * Forwards each action event to the dialog's onConfirm. The event's own details, such as its
 * source or command, are ignored, so any component this listener is attached to confirms the same
 * dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final ConnectionDialog connectionDialog;

    OkListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        connectionDialog.onConfirm();
    }
}
