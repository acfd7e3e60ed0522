/*
 * Forwards each apply action to the certificate picker dialog's no-argument onApply; the event
 * itself is never examined.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

    final CertificatePickerDialog certificatePickerDialog;

    ApplyActionListener(CertificatePickerDialog certificatePickerDialog) {
        this.certificatePickerDialog = certificatePickerDialog;
    }

    public void actionPerformed(ActionEvent e) {
        certificatePickerDialog.onApply();
    }
}
