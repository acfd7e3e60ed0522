/*
 * Turns each action event it receives into a call to cancel on the KeyCreationDialog given at
 * construction, and holds no other state.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyCreationCancelListener implements ActionListener {

    final KeyCreationDialog keyCreationDialog;

    KeyCreationCancelListener(KeyCreationDialog keyCreationDialog) {
        this.keyCreationDialog = keyCreationDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyCreationDialog.cancel();
    }
}
