/*
 * Presents the private key under one keystore alias, together with the public key of that alias's
 * first chain certificate, as a read-only KeyPair file. read loads the complete keystore from the
 * base file, recovers the key with the entry password and pairs it with the certificate's public
 * key. write always fails, and permission checks simply report what the base file reports. Errors
 * come back as IOExceptions from IOTools.ioException.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * Keystore implementation of a keypair file.
 */
public class KeyStoreKeyPairFile implements DataSourceFile<KeyPair> {

    private static final String[] strings = { decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")) };

    /**
     * Keystore file that supplies the entry; a fresh keystore is read on every call.
     */
    private final DataSourceFile<KeyStore> base;
    private final String alias;
    /**
     * Entry password passed to KeyStore.getKey. It is separate from any password held by the base
     * keystore file, and must not be null.
     */
    private final String password;

    public KeyStoreKeyPairFile(DataSourceFile<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(KeyPair keyPair) throws IOException {
        // Writing a key pair is not supported: this method throws on every call, whatever
        // writeAllowed reports.
        throw new IOException(strings[0]);
    }

    public KeyPair read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            // KeyStore.getKey returns null when the alias is absent or does not name a key entry;
            // a wrong password makes it throw instead. The result is assigned to a PrivateKey
            // through Cast.cast.
            PrivateKey key = Cast.cast(keyStore.getKey(alias, password.toCharArray()));

            if (key == null) {
                // The message wraps the alias between strings[2] and strings[1].
                throw new Exception(strings[2] + alias + strings[1]);
            }

            // the public key is taken from the first certificate of the chain
            return new KeyPair(keyStore.getCertificateChain(alias)[0].getPublicKey(), key);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public DataSourceFile<KeyPair> copy(DataSource dataSource) {
        // Alias and entry password are kept; only the underlying keystore file is copied onto the
        // new source.
        return new KeyStoreKeyPairFile(base.copy(dataSource), alias, password);
    }

    @Override
    public String toString() {
        // Description made of stored text pieces, the base file and the quoted alias. The password
        // is not included.
        return strings[4] + base +
                strings[3] + alias + '\'' +
                '}';
    }

    private static char[] seedChars(String seedString) {
        char[] seedChars = seedString.toCharArray();

        if (seedChars.length < 2) {
            // With fewer than two characters, the first one is XORed with 3, the key that
            // decodeString uses when i % 5 is 4.
            seedChars[0] ^= 3;
        }

        return seedChars;
    }

    private static String decodeString(char[] seedChars) {
        // Each character is XORed in place with one of five keys chosen by i % 5. For example,
        // index 1 uses 70 and index 6 also uses 70, because 6 % 5 = 1. The result is interned.
        for (int i = 0, seedCharsLength = seedChars.length; i < seedCharsLength; ++i) {
            int secretKey;

            switch (i % 5) {
                case 0:
                    secretKey = 77;
                    break;
                case 1:
                    secretKey = 70;
                    break;
                case 2:
                    secretKey = 35;
                    break;
                case 3:
                    secretKey = 125;
                    break;
                default:
                    secretKey = 3;
            }

            char originalChar = seedChars[i];
            originalChar = (char) (originalChar ^ secretKey);
            seedChars[i] = originalChar;
        }

        return new String(seedChars).intern();
    }
}
