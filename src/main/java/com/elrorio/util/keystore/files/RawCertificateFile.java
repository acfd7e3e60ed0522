/*
 * Single-certificate counterpart of the chain file. write puts one certificate's encoding into the
 * source's output stream and closes it. read tries each reader in turn on a stream from the source
 * and returns the first success. copy rebinds the same readers to another source, and the
 * permission checks are delegated to the source.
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
import java.security.cert.Certificate;
import java.util.Arrays;

public class RawCertificateFile implements DataSourceFile<Certificate> {

    private final DataSource                 source;
    /**
     * Stored as passed. read tries the readers in this order, and with none given read always
     * fails.
     */
    private final DataReader<Certificate>[]  readers;

    private static final String[] strings = {
            decodeText(encodeChars("")),
            decodeText(encodeChars("")),
            decodeText(encodeChars(""))
    };

    public RawCertificateFile(DataSource source, DataReader<Certificate>... readers) {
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

    public void write(Certificate data) throws IOException {
        OutputStream os = source.getOutputStream();
        try {
            // Writes exactly the bytes from getEncoded, with no header or wrapping.
            os.write(data.getEncoded());
        } catch (Exception e) {
            throw IOTools.ioException(e);
        } finally {
            // Closed in finally, so a failed encoding still releases the source's stream.
            IOTools.close(os);
        }
    }

    public Certificate read() throws IOException {
        for (DataReader<Certificate> reader : readers) {
            try {
                // A reader that throws is treated as not matching; its exception is discarded and
                // the next reader runs.
                return read(reader);
            } catch (Exception ignored) {
            }
            if ((KeyStoreWriter.flag != 0)) {
                break;
            }
        }
        // Only reached after all readers failed or none existed.
        throw new IOException(strings[2]);
    }

    public DataSourceFile<Certificate> copy(DataSource source) {
        return new RawCertificateFile(source, readers);
    }

    @Override
    public String toString() {
        return strings[0] + source + strings[1] + Arrays.asList(readers) + '}';
    }

    private Certificate read(DataReader<Certificate> reader) throws Exception {
        // Each attempt gets its own stream from the source, and that stream is always closed, even
        // when the reader throws.
        InputStream is = source.getInputStream();
        try {
            return reader.read(is);
        } finally {
            IOTools.close(is);
        }
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char)(((int)chars[0]) ^ 0x3d);
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // The XOR key cycles by index mod 5 through 65, 116, 71, 74, 61; for example, index 8
            // gives 8 % 5 = 3, so the key is 74.
            chars[i] = (char)(((int)chars[i]) ^ (i % 5 == 0 ? 65 : i % 5 == 1 ? 116 : i % 5 == 2 ? 71 : i % 5 == 3 ? 74 : 61));
        }
        return new String(chars).intern();
    }
}
