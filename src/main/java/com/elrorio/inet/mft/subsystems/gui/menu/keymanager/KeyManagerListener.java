package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyManagerListener {

	void onAdd(KeyManagerPanel3 e);

	void onImport(KeyManagerPanel3 e);

	void onExport(KeyManagerPanel3 e, String name, KeyPairRecord key);

	void onDelete(KeyManagerPanel3 e, String name, KeyPairRecord key);

	void onCopy(KeyManagerPanel3 e, String name, KeyPairRecord key);

	void onRename(KeyManagerPanel3 e, String name, KeyPairRecord key);
}
