/*
 * Writes a key-pair entry to a stream in PEM form. It converts the entry's password to a char
 * array and passes it, with the record's key pair, to PemKeyPairCodec. IOException from the codec
 * reaches the caller.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.io.DataWriter;
import com.elrorio.util.keystore.files.PemKeyPairCodec;

import java.io.IOException;
import java.io.OutputStream;

public class PemKeyPairWriter implements DataWriter<KeyPairEntry> {

    public void write(KeyPairEntry source, OutputStream outputStream)
            throws IOException {
        new PemKeyPairCodec(source.password.toCharArray())
                .write(source.keyPairRecord.getKeyPair(), outputStream);
    }
}
