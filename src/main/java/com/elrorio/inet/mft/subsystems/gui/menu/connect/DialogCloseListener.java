/*
 * Treats closing the connection dialog's window like pressing cancel, calling onCancel so the
 * dialog is dismissed through a single path.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.connect;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final ConnectionDialog connectionDialog;

    DialogCloseListener(ConnectionDialog connectionDialog) {
        this.connectionDialog = connectionDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        connectionDialog.onCancel();
    }
}
