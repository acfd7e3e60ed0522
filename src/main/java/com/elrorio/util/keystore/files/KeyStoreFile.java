/*
 * Loads and saves a whole KeyStore through a DataSource, protected by a single password. Saving
 * always uses KeyStore.store on a fresh output stream. Loading tries the configured readers in
 * array order, each with its own input stream from the source, and returns the first keystore that
 * parses. The other keystore files in this package build on this class as their base.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.Arrays;

/**
 * Reads keystore files using keystore readers until one of the format reads is valid
 */
public class KeyStoreFile implements DataSourceFile<KeyStore> {

    private static final String[] strings = { decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")) };

    /**
     * Where the keystore bytes live; it also decides whether reading and writing are allowed.
     */
    private final DataSource source;
    /**
     * Password for KeyStore.store when saving; it is kept for copies, and must not be null.
     */
    private final String password;
    /**
     * Candidate parsers in priority order. This array is not null-checked, and the same array is
     * shared with every copy.
     */
    private final DataReader<KeyStore>[] readers;

    public KeyStoreFile(DataSource source, String password, DataReader<KeyStore>... readers) {
        Assert.notNull(source);
        this.source = source;
        Assert.notNull(password);
        this.password = password;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(KeyStore obj) throws IOException {
        OutputStream stream = source.getOutputStream();
        try {
            // The password protects the integrity of the stored keystore. The finally block closes
            // the stream whether store succeeds or throws.
            obj.store(stream, password.toCharArray());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(stream);
        }
    }

    public KeyStore read() throws IOException {
        // Every exception from a reader is swallowed so that the next reader can be tried. With no
        // readers, or when all of them fail, the loop ends and the IOException below is thrown.
        for (DataReader<KeyStore> reader : readers) {
            try {
                // restore asks the source for a new input stream, so each reader starts from the
                // beginning of the data instead of where a failed reader stopped.
                return restore(reader);
            } catch (Exception e) {
                // we must continue on error
                if (KeyStoreWriter.abortFlag != 0) break;
            }
        }

        // The failures of the individual readers are not attached; only this message reaches the
        // caller.
        throw new IOException(strings[3]);
    }

    public DataSourceFile<KeyStore> copy(DataSource dataSource) {
        // Password and reader list carry over unchanged; only the data source is replaced.
        return new KeyStoreFile(dataSource, password, readers);
    }

    @Override
    public String toString() {
        // Lists the readers via Arrays.asList, so their own toString output appears in the
        // description.
        return strings[1] + source + strings[2] + strings[0] + Arrays.asList(readers) + '}';
    }

    private KeyStore restore(DataReader<KeyStore> reader) throws Exception {
        InputStream stream = source.getInputStream();
        try {
            return reader.read(stream);
        } finally {
            IOTools.close(stream);
        }
    }

    private static char[] seedChars(String seedString) {
        char[] seedChars = seedString.toCharArray();

        if (seedChars.length < 2) {
            // With fewer than two characters, the first one is XORed with 92, the key that
            // decodeString uses at indices 4, 9, 14 and so on.
            seedChars[0] ^= 92;
        }

        return seedChars;
    }

    private static String decodeString(char[] seedChars) {
        // XORs each character in place with a key selected by i % 5. For example, index 2 gives
        // key 6 and index 8 gives 8 % 5 = 3, which is key 89. Returns the interned string.
        for (int i = 0, seedCharsLength = seedChars.length; i < seedCharsLength; ++i) {
            int secretKey;

            switch (i % 5) {
                case 0:
                    secretKey = 26;
                    break;
                case 1:
                    secretKey = 56;
                    break;
                case 2:
                    secretKey = 6;
                    break;
                case 3:
                    secretKey = 89;
                    break;
                default:
                    secretKey = 92;
            }

            char originalChar = seedChars[i];
            originalChar = (char) (originalChar ^ secretKey);
            seedChars[i] = originalChar;
        }

        return new String(seedChars).intern();
    }
}
