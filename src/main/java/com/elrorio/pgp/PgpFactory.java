package com.elrorio.pgp;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Makes the OpenPGP operations of the program.
 */
public interface PgpFactory {

    /**
     * @param encryptionKey key the data is encrypted for
     * @param signingKey key the data is signed with, or null for no signature
     * @param signerUserId user id put into the signature
     * @param withIntegrityCheck whether an integrity (MDC) packet is added
     * @param compress whether the data is compressed (ZIP) before encryption
     * @param armor whether the result is ASCII armored
     */
    Encrypter createEncrypter(PGPPublicKey encryptionKey, PGPPrivateKey signingKey, String signerUserId,
                              boolean withIntegrityCheck, boolean compress, boolean armor);

    /**
     * @param verificationKeys keys that signatures in the data are checked against, or null for no check
     */
    Decrypter createDecrypter(PGPSecretKeyRing decryptionKeys, char[] passphrase, PGPPublicKeyRing verificationKeys);

    Signer createSigner(PGPPrivateKey signingKey, String signerUserId);

    Verifier createVerifier(PGPPublicKeyRing verificationKeys);

    KeySigner createKeySigner(PGPPrivateKey signingKey);
}
