/*
 * Checked exception whose only constructor is private, so only this class can create instances.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class KeyPairLoadException extends Exception {
	private KeyPairLoadException () {
	}
}
