/*
 * Reads and writes OpenPGP key rings, with ASCII armor on output. Secret rings are re-encrypted on
 * read, from the caller's passphrase to the fixed passphrase field. On write they are re-encrypted
 * from that field back to the caller's new passphrase. So a ring passed to writeSecretKeyRing or
 * writeDerivedPublicKeyRing must have been read through readSecretKeyRing. All members are static.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Iterator;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpKeyRingTools {

    /**
     * Passphrase that protects secret rings between a read and a write. Every extraction and
     * re-encryption here uses it.
     */
    private static final char[] passphrase = decodeString(decodeChars("")).toCharArray();
    private static final String providerName = decodeString(decodeChars(""));

    public static PGPPublicKeyRing readPublicKeyRing(InputStream in) throws Exception {
        InputStream stream = null;
        try {
            // Accepts both armored and binary input.
            stream = PGPUtil.getDecoderStream(in);
            return new PGPPublicKeyRing(stream, new JcaKeyFingerprintCalculator());
        } finally {
            IOTools.close(stream);
        }
    }

    public static PGPSecretKeyRing readSecretKeyRing(InputStream in, char[] oldPassphrase) throws Exception {
        InputStream stream = null;
        try {
            stream = PGPUtil.getDecoderStream(in);
            // The 4 is the symmetric algorithm id for the re-encryption, the same id that
            // writeSecretKeyRing uses.
            return PGPSecretKeyRing.copyWithNewPassword(new PGPSecretKeyRing(stream, new JcaKeyFingerprintCalculator()), oldPassphrase, passphrase, 4, new SecureRandom(), providerName);
        } finally {
            IOTools.close(stream);
        }
    }

    public static void writePublicKeyRing(PGPPublicKeyRing keyRing, OutputStream out) throws IOException {
        ArmoredOutputStream stream = null;
        try {
            // Closing this stream in finally writes the armor footer.
            stream = new ArmoredOutputStream(out);
            keyRing.encode(stream);
        } finally {
            IOTools.close(stream);
        }
    }

    // Rebuilds a public key ring from the master key pair and all further secret keys as subkeys
    public static void writeDerivedPublicKeyRing(PGPSecretKeyRing keyRing, OutputStream out) throws Exception {
        // When enabled is set, the subkey loop stops after adding the first subkey.
        boolean enabled = KeyRingFactory.enabled;
        // The master private key is unlocked with the internal passphrase, so a ring not read
        // through readSecretKeyRing fails here.
        PGPKeyPair masterKeyPair = new PGPKeyPair(
                keyRing.getPublicKey(),
                keyRing.getSecretKey().extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(providerName).build())
                        .setProvider(providerName).build(passphrase))
        );
        // Self-certifies the master key's first user ID. A master key without any user ID makes
        // next() throw NoSuchElementException.
        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(
                16, masterKeyPair, masterKeyPair.getPublicKey().getUserIDs()
                .next().toString(),
                0, null, true, null, null, new SecureRandom(), providerName
        );
        int i = 0;
        Iterator secretKeys = keyRing.getSecretKeys();
        while (secretKeys.hasNext()) {
            PGPSecretKey secretKey = (PGPSecretKey) secretKeys.next();
            // The first secret key in the iteration is the master, which is already in the
            // generator, so it is skipped.
            if (i++ == 0) {
                continue;
            }
            keyRingGenerator.addSubKey(new PGPKeyPair(
                    secretKey.getPublicKey(),
                    secretKey.extractPrivateKey(new JcePBESecretKeyDecryptorBuilder(new JcaPGPDigestCalculatorProviderBuilder().setProvider(providerName).build())
                            .setProvider(providerName).build(passphrase))
            ));
            if (enabled) {
                break;
            }
        }
        // The generator signs anew, so the written ring carries fresh certifications rather than
        // the original ring's signatures.
        writePublicKeyRing(keyRingGenerator.generatePublicKeyRing(), out);
    }

    public static void writeSecretKeyRing(PGPSecretKeyRing keyRing, OutputStream out, char[] newPassphrase) throws Exception {
        ArmoredOutputStream stream = null;
        try {
            stream = new ArmoredOutputStream(out);
            // The caller's ring is not changed; only the re-encrypted copy is encoded.
            PGPSecretKeyRing.copyWithNewPassword(keyRing, passphrase, newPassphrase, 4, new SecureRandom(), providerName).encode(stream);
        } finally {
            IOTools.close(stream);
        }
    }

    /**
     * Static utility with no instances.
     */
    private PgpKeyRingTools() {
    }

    /**
     * In-place XOR of each character by its position modulo 5, then interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 7;
                    break;
                case 1:
                    chars[i] ^= 115;
                    break;
                case 2:
                    chars[i] ^= 102;
                    break;
                case 3:
                    chars[i] ^= 90;
                    break;
                default:
                    chars[i] ^= 56;
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String sensitive) {
        char[] chars = sensitive.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 56;
        }
        return chars;
    }
}
