/*
 * Receives a secret key ring generated under an alias, then a completion call.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PgpSecretKeyListener {

    void onSecretKeyAdded(PgpKeyGenerationTask task, String alias, PGPSecretKeyRing secretKeyRing);

    void onSecretKeyDone(PgpKeyGenerationTask task);

}
