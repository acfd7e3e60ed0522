/*
 * Callbacks from KeyManagerPanel3. Generate and import requests carry only the panel. The edit,
 * view, certificate-request and set-public-key actions also pass the key's name and its
 * KeyPairRecord.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyManagerListener {

	void onGenerateRequested(KeyManagerPanel3 e);

	void onImportRequested(KeyManagerPanel3 e);

	void onEditKeyPair(KeyManagerPanel3 e, String name, KeyPairRecord key);

	void onViewKeyPair(KeyManagerPanel3 e, String name, KeyPairRecord key);

	void onRequestCertificate(KeyManagerPanel3 e, String name, KeyPairRecord key);

	void onSetPublicKey(KeyManagerPanel3 e, String name, KeyPairRecord key);
}
