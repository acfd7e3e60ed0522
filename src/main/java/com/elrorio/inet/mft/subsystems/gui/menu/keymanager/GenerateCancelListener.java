/*
 * Turns each action event into onCancel on the KeyGenerationDialog given at construction, the same
 * call KeyGenerationWindowListener makes when the window closes.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenerateCancelListener implements ActionListener {

    final KeyGenerationDialog keyGenerationDialog;

    GenerateCancelListener(KeyGenerationDialog keyGenerationDialog) {
        this.keyGenerationDialog = keyGenerationDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyGenerationDialog.onCancel();
    }
}
