/*
 * Implements the factory by constructing the matching operation class directly from the given
 * arguments. Each method returns a new object and keeps no state, so one factory instance serves
 * any number of callers. Every operation object holds its own keys and options, so the factory
 * adds no behaviour of its own.
 */
package com.elrorio.pgp;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * OpenPGP operations with the Bouncy Castle lightweight API.
 */
public class DefaultPgpFactory implements PgpFactory {

    public Encrypter createEncrypter(PGPPublicKey encryptionKey, PGPPrivateKey signingKey, String signerUserId,
                                     boolean withIntegrityCheck, boolean compress, boolean armor) {
        return new Encrypter(encryptionKey, signingKey, signerUserId, withIntegrityCheck, compress, armor);
    }

    public Decrypter createDecrypter(PGPSecretKeyRing decryptionKeys, char[] passphrase, PGPPublicKeyRing verificationKeys) {
        return new Decrypter(decryptionKeys, passphrase, verificationKeys);
    }

    public Signer createSigner(PGPPrivateKey signingKey, String signerUserId) {
        return new Signer(signingKey, signerUserId);
    }

    public Verifier createVerifier(PGPPublicKeyRing verificationKeys) {
        return new Verifier(verificationKeys);
    }

    public KeySigner createKeySigner(PGPPrivateKey signingKey) {
        return new KeySigner(signingKey);
    }
}
