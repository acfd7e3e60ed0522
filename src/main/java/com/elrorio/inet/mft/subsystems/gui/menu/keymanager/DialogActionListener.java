/*
 * Forwards every action event to KeyManagerPanel3.onRenameClicked, ignoring the event's details,
 * so any attached component triggers the rename handling.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogActionListener implements ActionListener {
	final KeyManagerPanel3 owner;
	
	DialogActionListener(KeyManagerPanel3 owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onRenameClicked();
	}		
}
