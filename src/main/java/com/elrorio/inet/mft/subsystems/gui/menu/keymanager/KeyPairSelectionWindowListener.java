/*
 * Calls KeyPairSelectionDialog.cancel when a window it listens to is closing, so the close box
 * acts as a cancel. Every other window event keeps WindowAdapter's empty handlers.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyPairSelectionWindowListener extends WindowAdapter {

    final KeyPairSelectionDialog keyPairSelectionDialog;

    KeyPairSelectionWindowListener(KeyPairSelectionDialog keyPairSelectionDialog) {
        this.keyPairSelectionDialog = keyPairSelectionDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyPairSelectionDialog.cancel();
    }
}
