/*
 * Callback for create, update and delete events raised by a password entry dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyManagerListener2 {

	void onCreate(PasswordEntryDialog dialog);

	void onUpdate(PasswordEntryDialog dialog);

	void onDelete(PasswordEntryDialog dialog);

}
