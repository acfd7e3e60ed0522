/*
 * Treats closing the window as a cancel by calling the owning key name dialog's onCancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter2 extends WindowAdapter {

	final KeyNameDialog owner;

	WindowCloseAdapter2(KeyNameDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		owner.onCancel();
	}

}
