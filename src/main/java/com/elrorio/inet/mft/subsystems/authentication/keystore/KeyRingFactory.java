/*
 * Abstract base for OpenPGP secret-key-ring generators. forAlgorithm picks the RSA or DSA
 * subclass, and each subclass's generateSecretKeyRing builds its keys through the shared
 * generateKeyPair and, for DSA, createSubKey. All JCE key generation here goes through one
 * provider name taken from the class's string table. Both subclasses protect their rings with the
 * package-visible passphrase, and the table and passphrase are built once during class
 * initialisation.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class KeyRingFactory {
    public abstract PGPSecretKeyRing generateSecretKeyRing(
            int keySize, String identity)
            throws Exception;

    /**
     * Builds an ElGamal encryption key pair over fixed group parameters parsed as hex from the
     * table: entry 1 is the generator g and entry 2 the prime p. Every call therefore gives a
     * fresh key pair in the same group. It passes strength 0, so only the spec initialises the
     * generator.
     */
    protected PGPKeyPair createSubKey(Date date, String id) throws Exception {
        BigInteger g = new BigInteger(strings[1], 16);
        BigInteger p = new BigInteger(strings[2], 16);

        ElGamalParameterSpec el = new ElGamalParameterSpec(p, g);

        KeyPair kp = this.generateKeyPair(strings[3], el, 0);
        return new PGPKeyPair(PGPPublicKey.ELGAMAL_ENCRYPT, kp, date);
    }

    public static KeyRingFactory forAlgorithm(String algorithm) {
        // Matching ignores case. Entry 5 selects RSA and entry 6 selects DSA. A null algorithm
        // throws NullPointerException from this call, and any other name throws
        // IllegalArgumentException whose message is entry 4 followed by the given name.
        if (algorithm.equalsIgnoreCase(strings[5])) {
            return new com.elrorio.inet.mft.subsystems.authentication.keystore.RsaKeyRingFactory();
        }

        if (algorithm.equalsIgnoreCase(strings[6])) {
            return new com.elrorio.inet.mft.subsystems.authentication.keystore.DsaKeyRingFactory();
        }

        throw new IllegalArgumentException(strings[4] + algorithm);
    }

    protected KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec spec, int strength) throws Exception {
        // Entry 0 is the JCE provider name. If that provider is not installed, getInstance throws
        // NoSuchProviderException.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, strings[0]);
        // A spec and a non-zero strength are both applied when given, and the later initialize
        // call wins. With neither, the provider's defaults are used.
        if (spec != null) {
            kpg.initialize(spec);
        }
        if (strength != 0) {
            kpg.initialize(strength);
        }
        return kpg.generateKeyPair();
    }

    /**
     * Because this constructor is package-private, every subclass must live in this package.
     */
    KeyRingFactory() {
    }

    public static boolean enabled;
    /**
     * Both subclasses use this as the passphrase that protects the secret keys in every ring they
     * generate.
     */
    static final char[] passphrase = //NOSONAR
            decodeString(
                    decodeChars(
                            "") //NOSONAR
            ).toCharArray(); //NOSONAR

    private static final String[] strings = new String[]{
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars("")), //NOSONAR
            decodeString(decodeChars("")) //NOSONAR
    };

    private static char[] decodeChars(String str) { //NOSONAR
        char[] earray = str.toCharArray();//NOSONAR
        // A one-character input is XORed here with the fifth key, then again in decodeString with
        // the position-0 key.
        if (earray.length < 2) {
            earray[0] = (char) (earray[0] ^ '/');//NOSONAR
        }
        return earray;
    }

    private static String decodeString(char[] earray) {  // NOSONAR
        int elen = earray.length;  //NOSONAR
        // Each char is XORed in place with the key chosen by i % 5; for example, index 11 uses the
        // case-1 key. The result is interned.
        for (int i = 0, len = elen; i < len; i++) {  //NOSONAR
            char bkey;  //NOSONAR
            switch (i % 5) {  //NOSONAR
                case 0:
                    bkey = 'v';  //NOSONAR
                    break;  //NOSONAR
                case 1:
                    bkey = 0x14;  //NOSONAR
                    break;  //NOSONAR
                case 2:
                    bkey = 'u';  //NOSONAR
                    break;  //NOSONAR
                case 3:
                    bkey = 'q';  //NOSONAR
                    break;  //NOSONAR
                default:
                    bkey = '/';  //NOSONAR
                    break;  //NOSONAR
            }
            char pkey = earray[i];  //NOSONAR
            pkey = (char) (pkey ^ bkey); //NOSONAR
            earray[i] = pkey; //NOSONAR
        }
        return new String(earray).intern(); //NOSONAR
    }
}
