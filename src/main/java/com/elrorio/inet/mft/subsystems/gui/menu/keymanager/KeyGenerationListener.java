/*
 * Two callbacks given the KeyPairGenerationTask; only onGenerationCompleted also receives the
 * resulting KeyPairRecord.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.keystore.KeyPairRecord;

public interface KeyGenerationListener {

    void onGenerationCompleted(KeyPairGenerationTask task, KeyPairRecord keyPair);
    void onGenerationCancelled(KeyPairGenerationTask task);
}
