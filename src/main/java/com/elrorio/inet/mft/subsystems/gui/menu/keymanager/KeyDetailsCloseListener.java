/*
 * Turns each action event it receives into a call to notifyClosed on the KeyDetailsDialog given at
 * construction, and keeps no other state.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyDetailsCloseListener implements ActionListener {

    final KeyDetailsDialog keyDetailsDialog;

    KeyDetailsCloseListener(KeyDetailsDialog keyDetailsDialog) {
        this.keyDetailsDialog = keyDetailsDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyDetailsDialog.notifyClosed();
    }
}
