/*
 * Forwards every action event to KeyNameDialog.onCancel, so whichever component this is attached
 * to triggers the dialog's cancel handling.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyEntryActionListener implements ActionListener {
	final KeyNameDialog owner;
	
	KeyEntryActionListener(KeyNameDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onCancel();
	}
}
