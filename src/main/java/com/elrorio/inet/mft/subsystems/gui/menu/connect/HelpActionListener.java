/*
 * Forwards each help action to the connection dialog's onHelp; the event itself is ignored, so any
 * source wired to it acts the same.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener {

    final ConnectionDialog connectionDialog;

    HelpActionListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        connectionDialog.onHelp();
    }
}
