package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Callback interface for receiving key ring management events.
 *
 * <p>Implementations receive notifications when keys are imported or when
 * import operations are cancelled.</p>
 */
public interface KeyRingListener {

    void onPublicKeyImported(KeyImportController2 controller, String defaultAlias, PGPPublicKeyRing keyRing);

    void onSecretKeyImported(KeyImportController2 controller, String defaultAlias, PGPSecretKeyRing keyRing);

    void onCancelled(KeyImportController2 controller);
}
