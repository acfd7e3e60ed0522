/*
 * Sends the connection dialog's cancel button action to onCancel, the same method its window-close
 * listener calls, so both ways of dismissing behave alike.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final ConnectionDialog connectionDialog;

    CancelActionListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        connectionDialog.onCancel();
    }
}
