/*
 * Forwards the key name dialog's cancel button action to its onCancel; the event is ignored, so
 * every source wired here cancels.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final KeyNameDialog keyNameDialog;

    CancelButtonListener(KeyNameDialog keyNameDialog) {
        this.keyNameDialog = keyNameDialog;
    }

    public void actionPerformed(ActionEvent e) {
        keyNameDialog.onCancel();
    }
}
