/*
 * Treats the close box as Cancel: windowClosing calls the same onCancel on KeyGenerationDialog
 * that GenerateCancelListener calls, so both routes end the same way.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class KeyGenerationWindowListener extends WindowAdapter {

    final KeyGenerationDialog keyGenerationDialog;

    KeyGenerationWindowListener(KeyGenerationDialog keyGenerationDialog) {
        this.keyGenerationDialog = keyGenerationDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        keyGenerationDialog.onCancel();
    }
}
