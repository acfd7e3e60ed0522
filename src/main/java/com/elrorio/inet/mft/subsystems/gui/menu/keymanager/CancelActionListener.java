/*
 * Serves as the cancel action for two dialogs: built for one of them, it calls that dialog's own
 * dismiss method.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final PublicKeyPickerDialog publicKeyPickerDialog;
    final KeyPairSelectionDialog keyPairSelectionDialog;

    CancelActionListener(PublicKeyPickerDialog publicKeyPickerDialog) {
        this.publicKeyPickerDialog = publicKeyPickerDialog;
        this.keyPairSelectionDialog = null;
    }

    CancelActionListener(KeyPairSelectionDialog keyPairSelectionDialog) {
        this.publicKeyPickerDialog = null;
        this.keyPairSelectionDialog = keyPairSelectionDialog;
    }

    /**
     * Each constructor sets exactly one of the two fields and leaves the other null, and this null
     * check is how the target dialog is picked.
     */
    public void actionPerformed(ActionEvent e) {
        if (publicKeyPickerDialog != null) {
            publicKeyPickerDialog.onDismiss();
        } else {
            keyPairSelectionDialog.cancel();
        }
    }
}
