/*
 * Saves and loads a key pair through a DataSource. Writing stores only the private key's encoded
 * bytes, unframed, so the public half is not written and readers must recover the pair from that
 * data. Reading passes the source's input stream to each DataReader in order and returns the first
 * result that does not throw, with an IOException once all have failed. Permission checks go to
 * the source, and copy rebinds the same readers to another source.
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
import java.security.KeyPair;
import java.util.Arrays;

public class PKCS8KeyPairFile implements DataSourceFile<KeyPair> {

    private final DataSource source;
    /**
     * Tried in array order by read(); an empty array leads straight to the IOException.
     */
    private final DataReader<KeyPair>[] readers;

    public PKCS8KeyPairFile(DataSource source, DataReader<KeyPair>... readers) {
        Assert.notNull(source);
        this.source = source;
        this.readers = readers;
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public boolean readAllowed() {
        return source.readAllowed();
    }

    public void write(KeyPair data) throws IOException {
        OutputStream outputStream = source.getOutputStream();
        try {
            // Writes the raw bytes from getEncoded with no text framing; the stream is handed to
            // IOTools.close in finally even if the write throws.
            outputStream.write(data.getPrivate().getEncoded());
        } finally {
            IOTools.close(outputStream);
        }
    }

    public KeyPair read() throws IOException {
        // Any reader exception is swallowed, and the next reader gets a stream newly requested
        // from the source by the private read.
        for (DataReader<KeyPair> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                //iterate to next
            }
        }

        throw new IOException(messages[2]);
    }

    public DataSourceFile<KeyPair> copy(DataSource dataSource) {
        // The copy keeps the same reader array reference.
        return new PKCS8KeyPairFile(dataSource, readers);
    }

    @Override
    public String toString() {
        return messages[0] + source +
                messages[1] + Arrays.asList(readers) +
                '}';
    }

    /**
     * Opens the stream from the source and hands it to IOTools.close in finally whether the reader
     * returns or throws.
     */
    private KeyPair read(DataReader<KeyPair> reader) throws Exception {
        InputStream stream = source.getInputStream();
        try {
            return reader.read(stream);
        } finally {
            IOTools.close(stream);
        }
    }

    private static final String[] messages = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    /**
     * Arrays shorter than two chars have element 0 XORed with 86 here before decodeString applies
     * 25 at index 0.
     */
    private static char[] prepareChars(String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] ^= 86;
        }
        return array;
    }

    /**
     * Key chosen by i % 5 and applied by XOR in place, so index 8 (8 % 5 = 3) takes 107; the
     * String is interned.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 86;
                    break;
            }
            array[i] ^= key;
        }
        return new String(array).intern();
    }
}
