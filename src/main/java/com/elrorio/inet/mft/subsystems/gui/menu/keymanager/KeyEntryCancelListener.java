/*
 * Turns each action event it receives into a call to onCancelClicked on the KeyEntryDialog given
 * at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyEntryCancelListener implements ActionListener {

    final KeyEntryDialog keyEntryDialog;

    KeyEntryCancelListener(KeyEntryDialog keyEntryDialog) {
        this.keyEntryDialog = keyEntryDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyEntryDialog.onCancelClicked();
    }
}
