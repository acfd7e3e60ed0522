/*
 * Callback for the key pair import action: it receives the saved pair with its suggested alias, or
 * a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairListener {

    void onKeyPairSaved(ImportKeyPairAction2 action, String defaultAlias, KeyPairRecord keyPair);

    void onCancelled(ImportKeyPairAction2 action);
}
