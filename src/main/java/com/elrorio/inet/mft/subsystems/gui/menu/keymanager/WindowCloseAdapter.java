/*
 * Forwards the window-closing event to KeyImportContext.onClose; all other window events are
 * ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	final KeyImportContext owner;
	
	WindowCloseAdapter(KeyImportContext owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.onClose();
	}	
}
