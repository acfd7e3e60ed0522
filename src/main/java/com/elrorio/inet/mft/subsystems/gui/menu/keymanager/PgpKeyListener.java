/*
 * Callback for changes to a key manager view's PGP keys. onStart and onEnd come with the view.
 * Separate methods report the addition or removal, under an alias, of a secret key ring, a public
 * key ring or a single public key. Each call passes the view and the affected Bouncy Castle
 * object.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PgpKeyListener {

    void onStart(KeyManagerPanel keyManagerView);

    void onEnd(KeyManagerPanel keyManagerView);

    void onSecretKeyRingAdded(KeyManagerPanel keyManagerView, String alias, PGPSecretKeyRing secretKeyRing);

    void onPublicKeyRingAdded(KeyManagerPanel keyManagerView, String alias, PGPPublicKeyRing publicKeyRing);

    void onSecretKeyRingRemoved(KeyManagerPanel keyManagerView, String alias, PGPSecretKeyRing secretKeyRing);

    void onPublicKeyRingRemoved(KeyManagerPanel keyManagerView, String alias, PGPPublicKeyRing publicKeyRing);

    void onPublicKeyAdded(KeyManagerPanel keyManagerView, String alias, PGPPublicKey publicKey);

    void onPublicKeyRemoved(KeyManagerPanel keyManagerView, String alias, PGPPublicKey publicKey);

}
