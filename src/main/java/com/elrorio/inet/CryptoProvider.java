package com.elrorio.inet;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import javax.crypto.KeyAgreement;

/**
 * Key exchange for the protection of the data transfers: Diffie-Hellman, the key derived from the shared secret.
 */
public class CryptoProvider {

    private static final String ALGORITHM = "DH";
    private static final int KEY_SIZE = 2048;

    /**
     * Starts a key exchange with a fresh key pair.
     */
    public TriggerNameEditor createKeyExchange() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
        generator.initialize(KEY_SIZE);
        return new TriggerNameEditor(generator.generateKeyPair());
    }

    /**
     * Completes the exchange with the peer's public key.
     *
     * @param bits length of the key to derive, in bits (at most 256)
     * @return the derived key: the SHA-256 digest of the shared secret, cut to the length
     */
    public byte[] deriveKey(TriggerNameEditor exchange, byte[] peerPublicKey, int bits) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance(ALGORITHM);
        agreement.init(exchange.keyPair.getPrivate());
        agreement.doPhase(decode(peerPublicKey), true);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        int length = Math.max(1, Math.min(digest.length, bits / 8));
        byte[] key = new byte[length];
        System.arraycopy(digest, 0, key, 0, length);
        return key;
    }

    private static PublicKey decode(byte[] encoded) throws GeneralSecurityException {
        return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(encoded));
    }
}
