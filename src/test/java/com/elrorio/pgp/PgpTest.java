/*
 * Generates two RSA key rings once per class and runs them through DefaultPgpFactory,
 * PGPKeystoreCodec and PgpKeystore. Each test takes its private keys through privateKey and its
 * verification rings through publicRing, both of which only read the shared rings. Jobs covered
 * are encrypt-and-sign with decrypt-and-verify, detached signatures, key certification and a round
 * trip of a key store file.
 */
package com.elrorio.pgp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * OpenPGP jobs of the workflow actions, e-mail actions and key manager: encrypt and sign, decrypt and verify,
 * detached signatures, key certification and the key store file.
 */
public class PgpTest {

    /**
     * The one passphrase both protects the secret keys when they are generated and unlocks them in
     * privateKey.
     */
    private static final char[] PASSPHRASE = "secret".toCharArray();
    private static PGPSecretKeyRing alice;
    /**
     * Filled once in createKeys and then only read by the tests.
     */
    private static PGPSecretKeyRing bob;

    @BeforeClass
    public static void createKeys() throws Exception {
        alice = keyRing("alice");
        bob = keyRing("bob");
    }

    private static PGPSecretKeyRing keyRing(String user) throws Exception {
        RSAKeyPairGenerator generator = new RSAKeyPairGenerator();
        // Public exponent 65537, a 1024-bit modulus and prime certainty 12.
        generator.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), new SecureRandom(), 1024, 12));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        PGPDigestCalculator sha1 = new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1);
        // The ring has one master key self-certified under the user ID, no signature subpackets,
        // and its secret part encrypted with AES-256 under the passphrase.
        PGPKeyRingGenerator rings = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION,
                new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, pair, new Date()), user, sha1, null, null,
                new BcPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA1),
                new BcPBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256, sha1).build(PASSPHRASE));
        return rings.generateSecretKeyRing();
    }

    private static PGPPublicKeyRing publicRing(PGPSecretKeyRing ring) throws Exception {
        // Builds a public ring from the encoding of the master public key, which is what verifiers
        // and the key store receive.
        return new PGPPublicKeyRing(ring.getPublicKey().getEncoded());
    }

    private static PGPPrivateKey privateKey(PGPSecretKeyRing ring) throws Exception {
        // Unlocks the master secret key with the passphrase. The tests need this for signing and
        // certifying.
        return ring.getSecretKey().extractPrivateKey(
                new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider()).build(PASSPHRASE));
    }

    @Test
    public void encryptsSignsDecryptsAndVerifies() throws Exception {
        PgpFactory factory = new DefaultPgpFactory();
        byte[] plain = "the report of the day".getBytes(StandardCharsets.UTF_8);
        // The same sealing runs once in binary and once in ASCII armor, and both forms must
        // decrypt to the original.
        for (boolean armor : new boolean[] {false, true}) {
            byte[] sealed = factory.createEncrypter(bob.getPublicKey(), privateKey(alice), "alice", true, true, armor)
                    .encrypt(plain);
            // ISO-8859-1 maps bytes to chars one-to-one, so the search looks for the plaintext
            // word anywhere in the output bytes.
            assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("report"));
            // Bob's secret ring decrypts, and alice's public ring serves to check the signature.
            byte[] opened = factory.createDecrypter(bob, PASSPHRASE, publicRing(alice)).decrypt(sealed);
            assertArrayEquals(plain, opened);
        }
    }

    @Test
    public void refusesDataNotForTheKeyOrSignedByAnother() throws Exception {
        PgpFactory factory = new DefaultPgpFactory();
        // The data is sealed for bob with bob's own private key, so alice's ring can neither
        // decrypt it nor confirm its signature.
        byte[] sealed = factory.createEncrypter(bob.getPublicKey(), privateKey(bob), "bob", false, false, false)
                .encrypt(new byte[] {1, 2, 3});
        try {
            // Alice's key does not fit, so decryption fails before any signature is checked.
            factory.createDecrypter(alice, PASSPHRASE, null).decrypt(sealed);
            fail("decrypted with the wrong key");
        } catch (PGPException expected) {
        }
        try {
            // Decryption with bob's ring succeeds, but checking against alice's ring must refuse
            // data from bob's key.
            factory.createDecrypter(bob, PASSPHRASE, publicRing(alice)).decrypt(sealed);
            fail("accepted a signature of another key");
        } catch (PGPException expected) {
        }
    }

    @Test
    public void checksDetachedSignatures() throws Exception {
        PgpFactory factory = new DefaultPgpFactory();
        byte[] data = "message body".getBytes(StandardCharsets.UTF_8);
        byte[] signature = factory.createSigner(privateKey(alice), "alice").process(data, true);
        // Returns without an exception only if the signature matches this exact data.
        factory.createVerifier(publicRing(alice)).process(signature, data);
        try {
            // A single character changed in case is enough to make verification throw.
            factory.createVerifier(publicRing(alice)).process(signature, "message bodY".getBytes(StandardCharsets.UTF_8));
            fail("accepted changed data");
        } catch (PGPException expected) {
        }
    }

    @Test
    public void certifiesKeysAndStoresKeyRings() throws Exception {
        PGPPublicKey signed = new DefaultPgpFactory().createKeySigner(privateKey(alice)).sign(bob.getPublicKey());
        // Bob's self-signature is a positive certification, so exactly one default certification
        // means the one alice's key signer added.
        assertEquals(1, count(signed.getSignaturesOfType(PGPSignature.DEFAULT_CERTIFICATION)));

        // LinkedHashMap keeps insertion order, so the aliases come back in a predictable order.
        Map<String, PGPPublicKeyRing> publicKeys = new LinkedHashMap<String, PGPPublicKeyRing>();
        publicKeys.put("alice", publicRing(alice));
        Map<String, PGPSecretKeyRing> secretKeys = new LinkedHashMap<String, PGPSecretKeyRing>();
        secretKeys.put("bob", bob);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PGPKeystoreCodec().write(new PgpKeystore(publicKeys, secretKeys), out);
        // The store is written and read back in memory, so everything checked below has survived
        // the file format.
        PgpKeystore read = new PGPKeystoreCodec().read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("[alice]", java.util.Arrays.toString(read.getPublicAliases()));
        assertEquals("[bob]", java.util.Arrays.toString(read.getSecretAliases()));
        // The rings hold only a master key, so alice's encryption key must be that master key.
        assertEquals(alice.getPublicKey().getKeyID(), read.findEncryptionKey("alice").getKeyID());
        assertArrayEquals(bob.getEncoded(), read.findSecretKey("bob").getEncoded());
        // An alias that is not stored gives null, not an exception.
        assertEquals(null, read.findPublicKey("nobody"));
    }

    /**
     * Counts by stepping the iterator to its end, so the iterator cannot be used again afterwards.
     */
    private static int count(java.util.Iterator iterator) {
        int count = 0;
        for (; iterator.hasNext(); iterator.next()) {
            count++;
        }
        return count;
    }
}
