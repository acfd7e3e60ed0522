/*
 * Reads a KeyPair directly from a stream by first letting a keystore reader parse the whole
 * stream. It then takes the private key stored under one alias, using the entry password, and
 * pairs it with the public key of that alias's first chain certificate. It is a reader only:
 * nothing here writes, and the stream is neither opened nor closed by this class.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Cast;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;

/**
 * Reads a keypair from a keystore.
 */
public class KeyStoreKeyPairReader implements DataReader<KeyPair> {

    private static final String[] strings = { decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")) };

    /**
     * Parser that turns the raw stream into a KeyStore before the entry lookup.
     */
    private final DataReader<KeyStore> base;
    private final String alias;
    /**
     * Entry password for KeyStore.getKey, checked for null at construction.
     */
    private final String password;

    public KeyStoreKeyPairReader(DataReader<KeyStore> base, String alias, String password) {
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(alias);
        this.alias = alias;
        Assert.notNull(password);
        this.password = password;
    }

    public KeyPair read(InputStream stream) throws IOException {
        try {
            // The keystore reader consumes the caller's stream; this method leaves closing the
            // stream to the caller.
            KeyStore keyStore = base.read(stream);
            PrivateKey key = Cast.cast(keyStore.getKey(alias, password.toCharArray()));
            // A null key means the alias is missing or is not a key entry. strings[0] serves as a
            // String.format pattern that receives the alias.
            if (key == null) throw new Exception(String.format(strings[0], alias));
            // the public key is taken from the first certificate of the chain
            return new KeyPair(keyStore.getCertificateChain(alias)[0].getPublicKey(), key);
        } catch (Exception e) {
            // Checked keystore errors, a wrong password and a key entry without a chain all leave
            // this method as an IOException.
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        // Joins stored text pieces with the base reader and the alias in quotes; the password is
        // left out.
        return strings[2] + base +
                strings[1] + alias + '\'' +
                '}';
    }

    private static char[] seedChars(String seedString) {
        char[] seedChars = seedString.toCharArray();

        if (seedChars.length < 2) {
            // With fewer than two characters, the first one is XORed with 50, the key that
            // decodeString applies at positions 4, 9, 14 and so on.
            seedChars[0] ^= 50;
        }

        return seedChars;
    }

    private static String decodeString(char[] seedChars) {
        // XORs each character in place with a key selected by i % 5. For example, index 4 gives
        // key 50 and index 5 wraps to 5 % 5 = 0, which is key 74. The result is interned.
        for (int i = 0, seedCharsLength = seedChars.length; i < seedCharsLength; ++i) {
            int secretKey;

            switch (i % 5) {
                case 0:
                    secretKey = 74;
                    break;
                case 1:
                    secretKey = 77;
                    break;
                case 2:
                    secretKey = 57;
                    break;
                case 3:
                    secretKey = 7;
                    break;
                default:
                    secretKey = 50;
            }

            char originalChar = seedChars[i];
            originalChar = (char) (originalChar ^ secretKey);
            seedChars[i] = originalChar;
        }

        return new String(seedChars).intern();
    }
}
