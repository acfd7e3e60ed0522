/*
 * Forwards a button action to the public key picker dialog's onApply method and does not inspect
 * the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteActionListener implements ActionListener {


    final PublicKeyPickerDialog dialog;


    DeleteActionListener(PublicKeyPickerDialog dialog) {
	this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent actionEvent) {
	dialog.onApply();
    }


}
