/*
 * Saves and loads a single certificate through a DataSource. A write emits one text block of a
 * line from messages, the Base64Format text of the encoded certificate and a closing line. A read
 * passes the source's input stream to each DataReader in order and returns the first result that
 * does not throw. The source decides read and write permission, and copy rebinds the same readers
 * to another source.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.io.DataSource;
import com.elrorio.util.io.DataSourceFile;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.cert.Certificate;
import java.util.Arrays;

public class PEMCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource source;
    /**
     * Tried in array order by read(); with none configured, read() throws at once.
     */
    private final DataReader<Certificate>[] readers;

    public PEMCertificateFile(DataSource source, DataReader<Certificate>... readers) {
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

    public void write(Certificate cert) throws IOException {
        // Any exception from getEncoded or writing is rewrapped by IOTools.ioException; the
        // finally block hands the writer to IOTools.close whether or not the write succeeded.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(source.getOutputStream()));
        try {
            writer.write(messages[4]);

            writer.newLine();

            writer.write(Base64Format.formatData(cert.getEncoded()));

            writer.newLine();

            writer.write(messages[3]);

            writer.newLine();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(writer);
        }
    }

    public Certificate read() throws IOException {
        // A failed reader's exception is swallowed and the next reader gets a freshly requested
        // stream from the private read; only when every reader fails does the IOException below
        // report it.
        for (DataReader<Certificate> reader : readers) {
            try {
                return read(reader);
            } catch (Exception e) {
                //iterate to next
            }
        }

        throw new IOException(messages[0]);
    }

    public DataSourceFile<Certificate> copy(DataSource dataSource) {
        // The copy shares this reader array reference; the array is not duplicated.
        return new PEMCertificateFile(dataSource, readers);
    }

    @Override
    public String toString() {
        return messages[2] + source +
                messages[1] + Arrays.asList(readers) +
                '}';
    }

    /**
     * The stream is passed to IOTools.close in finally on both return and throw, so each attempt
     * handles its own stream.
     */
    private Certificate read(DataReader<Certificate> reader) throws Exception {
        InputStream stream = source.getInputStream();
        try {
            return reader.read(stream);
        } finally {
            IOTools.close(stream);
        }
    }

    /**
     * Filled at class initialisation by running each literal through prepareChars and then
     * decodeString.
     */
    private static final String[] messages = {
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    /**
     * Arrays shorter than two chars get element 0 XORed with 110 here, and then again with 91 at
     * index 0 in decodeString.
     */
    private static char[] prepareChars(String str) {
        char[] array = str.toCharArray();
        if (array.length < 2) {
            array[0] ^= 110;
        }
        return array;
    }

    /**
     * Keys cycle with period five by i % 5, so index 9 (9 % 5 = 4) takes the default 110; each
     * char is XORed in place and the built String is interned.
     */
    private static String decodeString(char[] array) {
        for (int i = 0, length = array.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 110;
                    break;
            }
            array[i] ^= key;
        }
        return new String(array).intern();
    }
}
