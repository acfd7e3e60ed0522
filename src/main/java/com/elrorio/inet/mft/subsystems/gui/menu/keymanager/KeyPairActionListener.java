/*
 * Callback for importing and removing a key pair; each call reports the KeyPairLoadTask involved.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyPairActionListener {

    void onKeyPairImported(KeyPairLoadTask task, KeyPairRecord keyPairRecord);

    void onKeyPairRemoved(KeyPairLoadTask task);

}
