/*
 * Turns each action event into closeWindow on the KeyBackupController. That controller adds this
 * listener to its Cancel button, so a click reports onBackupCancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyBackupCancelListener implements ActionListener {

    final KeyBackupController keyBackupController;

    KeyBackupCancelListener(KeyBackupController keyBackupController) {
        this.keyBackupController = keyBackupController;
    }

    public void actionPerformed(ActionEvent e) {
        keyBackupController.closeWindow();
    }
}
