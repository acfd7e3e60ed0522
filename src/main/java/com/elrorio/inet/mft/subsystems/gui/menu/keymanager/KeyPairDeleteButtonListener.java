/*
 * Calls KeyPairDialog.onDelete for every action event it receives, and passes on nothing from the
 * event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairDeleteButtonListener implements ActionListener {

    final KeyPairDialog keyPairDialog;

    KeyPairDeleteButtonListener(KeyPairDialog keyPairDialog) {
        this.keyPairDialog = keyPairDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyPairDialog.onDelete();
    }
}
