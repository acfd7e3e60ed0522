/*
 * Reads an OpenPGP secret key ring from a stream, proves that the supplied password unlocks it,
 * and re-encrypts it under a second password before wrapping it in a KeyEntry. read drives these
 * steps in order: decode armour if present, parse, check the old password, copy with the new one,
 * then re-parse the copy's encoding and check the new password. A result is returned only after
 * both passwords have unlocked the master secret key. Any failure along the way, including a wrong
 * password or a ring without user IDs, surfaces as an IOException.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpSecretKeyReader implements DataReader<KeyEntry> {
    /**
     * The same provider name is used by the digest builder, the decryptor builder and the password
     * copy.
     */
    private static final String providerName = decode(scramble(""));

    private final char[] password;
    private final char[] newPassword;

    public PgpSecretKeyReader(char[] password, char[] newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }

    public KeyEntry read(InputStream inputStream) throws IOException {
        // PGPUtil.getDecoderStream accepts both ASCII-armoured and binary input.
        InputStream inputStream2 = PGPUtil.getDecoderStream(inputStream);
        try {
            PGPSecretKeyRing secretKeyRing = new PGPSecretKeyRing(inputStream2, new JcaKeyFingerprintCalculator());
            verifyPassword(secretKeyRing, this.password);
            // Re-encrypts the ring's secret keys from password to newPassword, using symmetric
            // algorithm id 4 and a new SecureRandom.
            PGPSecretKeyRing copy = PGPSecretKeyRing.copyWithNewPassword(secretKeyRing, this.password, this.newPassword, 4, new SecureRandom(), providerName);
            verifyNewPassword(copy);

            Iterator userIDs = copy.getSecretKey().getPublicKey().getUserIDs();
            // The first user ID becomes the entry's alias. A ring with none makes next() throw,
            // and the catch below turns that into an IOException.
            String aliases = (String)userIDs.next();
            return new KeyEntry(aliases, copy);
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    /**
     * Succeeds only if the master secret key decrypts with the given password; otherwise
     * extractPrivateKey throws a PGPException.
     */
    private void verifyPassword(PGPSecretKeyRing secretKeyRing, char[] password) throws Exception {
        PGPDigestCalculatorProvider digestCalculatorProvider = (new JcaPGPDigestCalculatorProviderBuilder()).setProvider(providerName).build();
        PBESecretKeyDecryptor pgpSecretKeyDecryptor = (new JcePBESecretKeyDecryptorBuilder(digestCalculatorProvider)).setProvider(providerName).build(password);
        secretKeyRing.getSecretKey().extractPrivateKey(pgpSecretKeyDecryptor);
    }

    private void verifyNewPassword(PGPSecretKeyRing secretKeyRing) throws Exception {
        // Round-trips the copy through its encoded bytes, so the check runs on the serialized form
        // rather than the in-memory object.
        PGPSecretKeyRing verification = new PGPSecretKeyRing(secretKeyRing.getEncoded(), new JcaKeyFingerprintCalculator());
        verifyPassword(verification, this.newPassword);
    }

    private static char[] scramble(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (c ^ 59);
                    break;
                case 1:
                    chars[i] = (char) (c ^ 111);
                    break;
                case 2:
                    chars[i] = (char) (c ^ 7);
                    break;
                case 3:
                    chars[i] = (char) (c ^ 39);
                    break;
                default:
                    chars[i] = (char) (c ^ 37);
            }
        }

        return (new String(chars)).intern();
    }
}
