package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class KeyEntryActionListener implements ActionListener {
	final KeyNameDialog2 owner;
	
	KeyEntryActionListener(KeyNameDialog2 owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onCancel();
	}
}
