/*
 * Forwards a button action to the certificate picker dialog's onSelect method and does not inspect
 * the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenerateActionListener implements ActionListener {


    final CertificatePickerDialog dialog;


    GenerateActionListener(CertificatePickerDialog dialog) {
	this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent actionEvent) {
	dialog.onSelect();
    }


}
