package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataWriter;
import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;

/**
 * Writes a key pair as a keystore file of the given type (from the given provider, or the default
 * one where none is given): one key entry under the pair's alias, with its certificate chain,
 * protected by the file's password.
 */
class KeyStoreKeyPairWriter implements DataWriter<KeyPairEntry> {

    private final String type;
    private final String provider;

    KeyStoreKeyPairWriter(String type, String provider) {
        this.type = type;
        this.provider = provider;
    }

    public void write(KeyPairEntry entry, OutputStream stream) throws IOException {
        try {
            KeyStore keyStore = StringTools.isValidString(provider)
                ? KeyStore.getInstance(type, provider)
                : KeyStore.getInstance(type);
            char[] password = entry.password.toCharArray();
            keyStore.load(null, password);
            keyStore.setKeyEntry(entry.alias, entry.keyPairRecord.getPrivate(), password,
                entry.keyPairRecord.getCertificates());
            keyStore.store(stream, password);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }
}
