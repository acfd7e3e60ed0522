/*
 * Serializes one private key, together with its certificate chain, into a freshly created
 * in-memory key store and returns the bytes that the key store writes out. The setters hold the
 * configuration: store type, an optional provider name, the store password, the key alias, the key
 * password and the certificate chain. encode can only succeed after both an alias and a chain have
 * been set. The two factory methods share the same alias and an empty store password. They differ
 * only in the store type and in whether a provider name is passed on.
 */
package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.keystore.KeyStoreTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;

public class KeyStoreExporter implements PrivateKeyEncoder {

    private String storeType;
    private String provider;
    /**
     * Protects the whole store. The caller's array is kept by reference, not copied.
     */
    private char[] storePassword;
    private String keyAlias;
    private char[] keyPassword;
    /**
     * Stays null until setCertificateChain is called, and encode refuses to run while it is null.
     */
    private Certificate[] certificateChain;

    /**
     * Fixed texts built once at class load. By use, entry 0 is the default alias, entries 1 and 4
     * are store types, 3 is a provider name, 2 is the empty-chain message, and 5 and 6 are the
     * missing-chain and missing-alias errors.
     */
    private static final String[] messages = new String[] {
          decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
          decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
          decodeString(decodeChars(""))
    };

    public static KeyStoreExporter createDefault() {
        return new KeyStoreExporter(messages[4], messages[3], messages[0], new char[0]);
    }

    public static KeyStoreExporter createWithoutProvider() {
        return new KeyStoreExporter(messages[1], null, messages[0], new char[0]);
    }

    /**
     * The key password starts as an empty array. The certificate chain is left null, so the caller
     * must still supply it before encoding.
     */
    public KeyStoreExporter(String storeType, String provider, String keyAlias, char[] storePwd) {
        setStoreType(storeType);
        setProvider(provider);
        setStorePassword(storePwd);
        setKeyAlias(keyAlias);
        setKeyPassword(new char[0]);
    }

    public synchronized void setStoreType(String storeType) {
        Assert.isValidString(storeType);
        this.storeType = storeType;
    }

    public synchronized void setProvider(String provider) {
        this.provider = provider;
    }

    public synchronized void setStorePassword(char[] storePassword) {
        Assert.notNull(storePassword);
        this.storePassword = storePassword;
    }

    /**
     * A null alias is accepted here, but encode rejects it with an IOException.
     */
    public synchronized void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public synchronized void setKeyPassword(char[] keyPassword) {
        Assert.notNull(keyPassword);
        this.keyPassword = keyPassword;
    }

    /**
     * A call with no arguments fails the assertion with messages[2]. Passing a null array throws
     * NullPointerException when its length is read.
     */
    public synchronized void setCertificateChain(Certificate... certificateChain) {
        Assert.isTrue(certificateChain.length > 0, messages[2]);
        this.certificateChain = certificateChain;
    }

    /**
     * Each call builds an independent store that holds only this one key entry. The two checks run
     * first, so no store is created when the alias or the chain is missing.
     */
    public byte[] encode(PrivateKey privateKey) throws Exception {
        if (keyAlias == null) {
            throw new IOException(messages[6]);
        }
        if (certificateChain == null) {
            throw new IOException(messages[5]);
        }
        ByteArrayOutputStream tempStream = null;
        try {
            tempStream = new ByteArrayOutputStream();
            KeyStore keyStore = KeyStoreTools.create(storeType, "", provider);
            keyStore.setKeyEntry(keyAlias, privateKey, keyPassword, certificateChain);
            // Hands the store a fresh copy of the password characters rather than the held array.
            keyStore.store (tempStream, new String(storePassword).toCharArray());
            tempStream.flush();
            return tempStream.toByteArray();
        } finally {
            // Runs whether storing succeeded or threw.
            IOTools.close(tempStream);
        }
    }

    /**
     * XORs each character in place with one of five constants chosen by its position modulo 5,
     * then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 56;
                    break;
                case 1:
                    chars[i] ^= 66;
                    break;
                case 2:
                    chars[i] ^= 10;
                    break;
                case 3:
                    chars[i] ^= 105;
                    break;
                default:
                    chars[i] ^= 75;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * A one-character input gets an extra XOR on that character before decodeString applies its
     * own pass.
     */
    private static char[] decodeChars(String sensitive) {
        char[] chars = sensitive.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 75;
        }
        return chars;
    }
}
