/*
 * Predicate that matches secret key rings holding a secret key with the given id. getSecretKey
 * returns null when the ring has no such key, so that null check alone decides the result.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.functor.UnaryPredicate;

import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class SecretKeyIdPredicate extends UnaryPredicate<PGPSecretKeyRing> {

    private final long keyId;

    public SecretKeyIdPredicate(long keyId) {
        this.keyId = keyId;
    }

    @Override
    public boolean evaluate(PGPSecretKeyRing item) {
        PGPSecretKey secretKey = item.getSecretKey(keyId);
        return secretKey != null;
    }
}
