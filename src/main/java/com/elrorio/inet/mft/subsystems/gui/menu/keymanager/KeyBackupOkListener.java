/*
 * Turns each action event into confirm on the KeyBackupController, which reports
 * onBackupCompleted; the controller adds this listener to its OK button.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyBackupOkListener implements ActionListener {

    final KeyBackupController keyBackupController;

    KeyBackupOkListener(KeyBackupController keyBackupController) {
        this.keyBackupController = keyBackupController;
    }

    public void actionPerformed(ActionEvent e) {
        keyBackupController.confirm();
    }
}
