/*
 * Makes closing the key creation dialog's window call the dialog's cancel method, so the dialog
 * handles the close itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final KeyCreationDialog keyCreationDialog;

    WindowCloseListener(KeyCreationDialog keyCreationDialog) {
        this.keyCreationDialog = keyCreationDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyCreationDialog.cancel();
    }
}
