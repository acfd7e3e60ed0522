/*
 * Writes a KeyStore to a stream with KeyStore.store, using a password fixed at construction that
 * subclasses supply through the protected constructor.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

/**
 * Writes a key store protected by a password.
 */
public abstract class KeyStoreWriter implements DataWriter<KeyStore> {
    public static int flag;
    public static int abortFlag;

    protected final char[] password;

    protected KeyStoreWriter(String password) {
        // A null password becomes an empty array, so store always receives a non-null password.
        this.password = password != null ? password.toCharArray() : new char[0];
    }

    public void write(KeyStore keyStore, OutputStream outputStream) throws IOException {
        try {
            keyStore.store(outputStream, password);
        } catch (Exception e) {
            // KeyStoreException, NoSuchAlgorithmException and CertificateException from store come
            // out as IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        // Reports only whether a password is set, never its characters.
        return "KeyStoreWriter{password " + (password.length > 0 ? "set" : "empty") + '}';
    }
}
