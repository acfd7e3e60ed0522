/*
 * Loads a key store from a stream through a supplied key store reader, then pulls one private key
 * and its certificate chain out of it as a key pair record. The public half comes from the first
 * certificate in the chain. Any failure after the store is loaded is rethrown as an IOException
 * through IOTools.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

public class KeyPairRecordReader2 implements DataReader<KeyPairRecord> {

    private final DataReader<KeyStore> keyStoreReader;
    private final String alias;
    private final String password;

    public KeyPairRecordReader2(DataReader<KeyStore> keyStoreReader, String alias, String password) {
        Parameters.assertNotNull(keyStoreReader);
        this.keyStoreReader = keyStoreReader;
        Parameters.assertNotNull(alias);
        this.alias = alias;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    public KeyPairRecord read(InputStream in) throws IOException {
        KeyStore keyStore = keyStoreReader.read(in);
        try {
            // An empty alias means use the first key entry that findKeyAlias finds.
            String keyAlias = alias.length() > 0 ? alias : findKeyAlias(keyStore);
            PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias, password.toCharArray());
            Certificate[] certChain = keyStore.getCertificateChain(keyAlias);
            // If the alias has no certificate chain this line throws, and the catch turns that
            // into an IOException.
            PublicKey pubKey = certChain[0].getPublicKey();
            return new KeyPairRecord(new KeyPair(pubKey, key), certChain);
        } catch (Exception ex) {
            throw IOTools.ioException(ex);
        }
    }

    private String findKeyAlias(KeyStore keyStore) throws Exception {
        // Returns the first alias that is a key entry, in enumeration order. When the shared
        // abortAfterFirst flag is set, only the first alias is checked. If nothing matches, the
        // result is an empty string.
        boolean abortAfterFirst = KeyManagerPanel.abortAfterFirst;
        for (Enumeration en = keyStore.aliases(); en.hasMoreElements();) {
            String alias = (String) en.nextElement();
            if (keyStore.isKeyEntry(alias)) {
                return alias;
            }

            if (abortAfterFirst) {
                break;
            }

        }

        return "";
    }

}
