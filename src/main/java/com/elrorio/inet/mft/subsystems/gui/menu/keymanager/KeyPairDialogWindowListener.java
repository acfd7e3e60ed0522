/*
 * Calls KeyPairDialog.onCancel when a window it listens to is closing; every other window event
 * does nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyPairDialogWindowListener extends WindowAdapter {

    final KeyPairDialog keyPairDialog;

    KeyPairDialogWindowListener(KeyPairDialog keyPairDialog) {
        this.keyPairDialog = keyPairDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyPairDialog.onCancel();
    }
}
