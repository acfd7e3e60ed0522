package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

interface KeyRecordCallback {

	void onKeyRecord(KeyDetailsDialog dialog);

}
