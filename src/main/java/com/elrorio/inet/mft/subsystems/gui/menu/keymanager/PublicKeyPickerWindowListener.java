/*
 * Makes closing the public key picker's window call the dialog's onDismiss, so the dialog handles
 * a window close itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PublicKeyPickerWindowListener extends WindowAdapter {

    final PublicKeyPickerDialog publicKeyPickerDialog;

    PublicKeyPickerWindowListener(PublicKeyPickerDialog publicKeyPickerDialog) {
        this.publicKeyPickerDialog = publicKeyPickerDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        publicKeyPickerDialog.onDismiss();
    }
}
