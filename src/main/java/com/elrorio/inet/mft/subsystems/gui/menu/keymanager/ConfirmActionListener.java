/*
 * Forwards any action on the attached component to PublicKeyPickerDialog.onSelect, which reports
 * it to the dialog's controller.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {
	final PublicKeyPickerDialog owner;
	
	ConfirmActionListener(PublicKeyPickerDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onSelect();
	}	
}
