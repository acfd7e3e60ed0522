/*
 * Forwards every action event it receives to its owner dialog's onHelp, without looking at the
 * event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

	final PasswordEntryDialog owner;

	ActionForwarder(PasswordEntryDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.onHelp();
	}

}
