/*
 * Checked exception built from a message alone.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class OperationException extends Exception {


	OperationException(String message) {
		super(message);
	}


}
