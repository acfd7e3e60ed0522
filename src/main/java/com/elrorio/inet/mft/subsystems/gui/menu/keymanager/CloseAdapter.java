/*
 * Forwards a window-closing event to the owner's onClose and ignores every other window event.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseAdapter extends WindowAdapter {
	final DialogOwner owner;
	
	CloseAdapter(DialogOwner owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.onClose();
	}
}
