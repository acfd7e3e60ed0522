package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;

/**
 * Writes the key pair of an exported entry with a key pair writer (PKCS#8).
 */
class Pkcs8Format implements DataWriter<KeyPairEntry> {

    private final DataWriter<KeyPair> writer;

    Pkcs8Format(DataWriter<KeyPair> writer) {
        this.writer = writer;
    }

    public void write(KeyPairEntry entry, OutputStream stream) throws IOException {
        writer.write(entry.keyPairRecord.getKeyPair(), stream);
    }
}
