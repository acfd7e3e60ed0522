/*
 * Calls KeyPairSelectionDialog.confirm for every action event it receives, and passes on nothing
 * from the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyPairSelectionOkListener implements ActionListener {

    final KeyPairSelectionDialog keyPairSelectionDialog;

    KeyPairSelectionOkListener(KeyPairSelectionDialog keyPairSelectionDialog) {
        this.keyPairSelectionDialog = keyPairSelectionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyPairSelectionDialog.confirm();
    }
}
