/*
 * Presents a single certificate under one alias of a keystore as a readable and writable file,
 * backed by a DataSourceFile of the whole KeyStore. Writes load the full keystore, set or replace
 * the trusted-certificate entry and store the full keystore again. Reads load it and fetch the
 * certificate. Permission checks are passed straight to the base file, and every exception is
 * rethrown as an IOException through IOTools.ioException.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;

public class KeyStoreCertificateFile implements DataSourceFile<Certificate> {

    private static final String[] strings = { decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")) };

    /**
     * Keystore file that holds every entry; this class never caches its contents and reads it
     * again on each call.
     */
    private final DataSourceFile<KeyStore> base;
    /**
     * Entry name used for both lookup and storage; construction rejects it unless
     * Assert.isValidString accepts it.
     */
    private final String alias;

    public KeyStoreCertificateFile(DataSourceFile<KeyStore> base, String alias) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    /**
     * The whole keystore is read and written back even though only one entry changes. A
     * certificate stored this way becomes a trusted-certificate entry. KeyStore throws if the
     * alias already names a different kind of entry, and that error is wrapped.
     */
    public void write(Certificate certificate) throws IOException {
        try {
            KeyStore keyStore = base.read();
            keyStore.setCertificateEntry(alias, certificate);
            base.write(keyStore);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public Certificate read() throws IOException {
        try {
            KeyStore keyStore = base.read();
            // KeyStore.getCertificate returns null when the alias is unknown. That null is turned
            // into an exception, so callers never receive a null certificate.
            Certificate result = keyStore.getCertificate(alias);

            if (result == null) {
                // The message is built by concatenation around the alias, with strings[1] before
                // it and strings[0] after it.
                throw new Exception(strings[1] + alias + strings[0]);
            }

            return result;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public DataSourceFile<Certificate> copy(DataSource dataSource) {
        // Same alias, new location: the keystore file is copied onto the given data source.
        return new KeyStoreCertificateFile(base.copy(dataSource), alias);
    }

    @Override
    public String toString() {
        // Builds a description from stored text pieces, the base file and the alias in quotes,
        // closed by a brace.
        return strings[2] + base +
                strings[3] + alias + '\'' +
                '}';
    }

    private static char[] seedChars(String seedString) {
        char[] seedChars = seedString.toCharArray();

        if (seedChars.length < 2) {
            // With fewer than two characters, the first one is XORed with 70, the key that
            // decodeString applies when i % 5 is 4.
            seedChars[0] ^= 70;
        }

        return seedChars;
    }

    private static String decodeString(char[] seedChars) {
        // XORs each character in place with one of five keys picked by i % 5. For example, index 5
        // gives 5 % 5 = 0 and so key 94. The resulting string is interned.
        for (int i = 0, seedCharsLength = seedChars.length; i < seedCharsLength; ++i) {
            int secretKey;

            switch (i % 5) {
                case 0:
                    secretKey = 94;
                    break;
                case 1:
                    secretKey = 25;
                    break;
                case 2:
                    secretKey = 123;
                    break;
                case 3:
                    secretKey = 108;
                    break;
                default:
                    secretKey = 70;
            }

            char originalChar = seedChars[i];
            originalChar = (char) (originalChar ^ secretKey);
            seedChars[i] = originalChar;
        }

        return new String(seedChars).intern();
    }
}
