/*
 * Receives from KeySigningController either the signed public key ring with its key name, or a
 * cancellation notice.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

interface PgpSigningCallback {

    void onPublicKeyRingReceived(KeySigningController sender, String keyName, PGPPublicKeyRing signedKeyRing);

    void onPublicKeyFetchCancelled(KeySigningController sender);

}
