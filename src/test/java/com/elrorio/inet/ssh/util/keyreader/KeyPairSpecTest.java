/*
 * Generates an RSA key pair, keeps only the numbers a key file holds, and rebuilds a working pair
 * through KeyPairSpec. It also round-trips a private part through the reader's CipherFactory,
 * which looks up ciphers by SSH-style name and takes its key and IV from an IKeyFactory. The fixed
 * IKeyFactory gives encipher and decipher the same key and IV, so decryption restores exactly the
 * encrypted bytes.
 */
package com.elrorio.inet.ssh.util.keyreader;

import org.junit.Test;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The part of reading a key file that follows the parsing (the PuTTY and SSH.COM formats cannot initialise here:
 * their string tables are empty): decrypting the private part and building the key pair from its numbers.
 */
public class KeyPairSpecTest {

    /**
     * Produces the key as bytes 0, 1, 2 and so on up to the requested length, and the IV as all
     * zeros. Both directions therefore derive identical material, just as two reads with the same
     * passphrase would.
     */
    private static final IKeyFactory PASSPHRASE_KEY = new IKeyFactory() {
        public Key createKey(String algorithm, int length) {
            byte[] key = new byte[length];
            for (int i = 0; i < length; i++) {
                key[i] = (byte) i;
            }
            return new SecretKeySpec(key, algorithm);
        }

        public byte[] createIv(int length) {
            return new byte[length];
        }
    };

    @Test
    public void theNumbersOfAKeyFileGiveAWorkingKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair original = generator.generateKeyPair();
        BigInteger n = ((RSAPublicKey) original.getPublic()).getModulus();
        BigInteger e = ((RSAPublicKey) original.getPublic()).getPublicExponent();
        // Only n, e and d are taken, not the CRT factors. The restored private key is therefore a
        // plain modulus-and-exponent key, which must still sign.
        BigInteger d = ((RSAPrivateCrtKey) original.getPrivate()).getPrivateExponent();

        KeyPair restored = new KeyPairSpec("RSA", new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d)).toKeyPair();

        // A signature made with the restored private key that verifies under the restored public
        // key shows that the two halves belong together.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(restored.getPrivate());
        signer.update(new byte[] {1, 2, 3});
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(restored.getPublic());
        verifier.update(new byte[] {1, 2, 3});
        assertTrue(verifier.verify(signature));
    }

    @Test
    public void theProtectedPartOfAKeyFileDecryptsWithItsCipher() throws Exception {
        CipherFactory ciphers = new CipherFactory();
        // 32 equals the byte length of an AES-256 key. With NoPadding the data length must be a
        // multiple of the 16-byte block.
        ciphers.add("aes256-cbc", "AES/CBC/NoPadding", 32);
        // 48 bytes are exactly three AES blocks, which NoPadding requires.
        byte[] privatePart = new byte[48];
        for (int i = 0; i < privatePart.length; i++) {
            privatePart[i] = (byte) (i * 3);
        }
        // The cipher is registered as "aes256-cbc" but requested as "AES256-CBC", so the lookup
        // must ignore case.
        byte[] encrypted = ciphers.createEncipher("AES256-CBC", PASSPHRASE_KEY).doFinal(privatePart);
        assertArrayEquals(privatePart, ciphers.createDecipher("aes256-cbc", PASSPHRASE_KEY).doFinal(encrypted));
        try {
            // Only aes256-cbc was added, so any other name fails with GeneralSecurityException.
            ciphers.createDecipher("blowfish-cbc", PASSPHRASE_KEY);
            fail("a cipher the reader does not know is accepted");
        } catch (GeneralSecurityException expected) {
        }
    }
}
