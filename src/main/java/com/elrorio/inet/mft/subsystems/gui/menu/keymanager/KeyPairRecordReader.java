/*
 * Adapts a DataReader of KeyPair into a DataReader of KeyPairRecord: it delegates the read, then
 * wraps the resulting pair.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyPair;

public class KeyPairRecordReader implements DataReader<KeyPairRecord> {

    private final DataReader<KeyPair> reader;

    public KeyPairRecordReader(DataReader<KeyPair> reader) {
        Parameters.assertNotNull(reader);
        this.reader = reader;
    }

    @Override
    public KeyPairRecord read(InputStream inputStream) throws IOException {
        // Any IOException from the wrapped reader propagates unchanged, and this class neither
        // closes nor buffers the stream.
        KeyPair keyPair = reader.read(inputStream);
        return new KeyPairRecord(keyPair);
    }
}
