/*
 * Callbacks a KeyEntryDialog raises on submit, when shown, and on cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEntryListener {

	void onSubmit(KeyEntryDialog e);
	
	void onDialogShown(KeyEntryDialog e);
	
	void onCancel(KeyEntryDialog e);

}
