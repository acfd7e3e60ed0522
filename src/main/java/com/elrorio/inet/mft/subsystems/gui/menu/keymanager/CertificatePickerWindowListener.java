/*
 * Makes closing the certificate picker's window act like its cancel button: both
 * DismissActionListener and this listener call the dialog's onDismiss.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CertificatePickerWindowListener extends WindowAdapter {

    final CertificatePickerDialog certificatePickerDialog;

    CertificatePickerWindowListener(CertificatePickerDialog certificatePickerDialog) {
        this.certificatePickerDialog = certificatePickerDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        certificatePickerDialog.onDismiss();
    }
}
