/*
 * Builds two separate PGP secret key rings, each around a freshly generated RSA key pair, and
 * checks that a SecretKeyIdPredicate made from one ring's key id accepts that ring and rejects the
 * other. Because each ring gets its own random key, their ids are expected to differ, so the
 * predicate has to compare the id rather than match any ring.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The key details dialog names a signature's signer by finding the secret key ring that holds the signing key id. */
public class SecretKeyIdPredicateTest {

    @Test
    public void findsTheKeyRingHoldingTheSignersKeyId() throws Exception {
        // Registration has to come before keyRing, whose secret key encryptor asks for the
        // provider by the name BC; Security.addProvider leaves an already installed provider as it
        // is.
        Security.addProvider(new BouncyCastleProvider());
        PGPSecretKeyRing alice = keyRing("alice");
        PGPSecretKeyRing bob = keyRing("bob");
        // getSecretKey() without an argument gives the ring's master key, and its id is the one
        // the predicate keeps.
        SecretKeyIdPredicate signedByBob = new SecretKeyIdPredicate(bob.getSecretKey().getKeyID());

        // (the dialog applies it through Algorithms.find, whose FilterIterator has a hidden string table)
        assertTrue(signedByBob.evaluate(bob));
        // The other ring holds a different random key, so its id must not match.
        assertFalse(signedByBob.evaluate(alice));
    }

    /**
     * Returns a single-user-id ring: an RSA pair wrapped as a general-purpose PGP key,
     * self-certified with a positive certification, and its secret part encrypted with CAST5 under
     * a fixed passphrase; the two nulls leave out hashed and unhashed signature subpackets.
     */
    private static PGPSecretKeyRing keyRing(String userId) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        PGPKeyRingGenerator ringGenerator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION,
                new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, generator.generateKeyPair(), new Date()), userId, sha1,
                null, null, new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA1),
                new JcePBESecretKeyEncryptorBuilder(PGPEncryptedData.CAST5, sha1).setProvider("BC").build("secret".toCharArray()));
        return ringGenerator.generateSecretKeyRing();
    }
}
