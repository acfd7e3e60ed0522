package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyEntryListener {

	void onOk(KeyEntryDialog e);
	
	void onImport(KeyEntryDialog e);
	
	void onCancel(KeyEntryDialog e);

}
