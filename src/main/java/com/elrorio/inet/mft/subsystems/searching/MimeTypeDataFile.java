/*
 * Read-only DataFile adapter that parses a MimetypesFileTypeMap from a DataSource's input stream;
 * ContentTypeExtractors takes such a file for its type map. readAllowed defers to the source,
 * writeAllowed always reports false, and write always throws IOException.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.DataSource;

import java.io.IOException;
import java.io.InputStream;

import javax.activation.MimetypesFileTypeMap;

public class MimeTypeDataFile implements DataFile<MimetypesFileTypeMap> {

    public MimeTypeDataFile(DataSource source) {
        Assert.notNull(source);
        this.source = source;
    }

    public boolean writeAllowed() {
        return false;
    }

    public boolean readAllowed() {
        // ContentTypeExtractors checks this before read, so an unreadable source leads to a
        // default map instead of an exception.
        return source.readAllowed();
    }

    public void write(MimetypesFileTypeMap data) throws IOException {
        // Writing is refused outright, consistent with writeAllowed returning false.
        throw new IOException(strings);
    }

    public MimetypesFileTypeMap read() throws IOException {
        // Obtained outside the try, so if getInputStream itself fails there is no stream to close.
        InputStream in = source.getInputStream();
        try {
            return new MimetypesFileTypeMap(in);
        } catch (Exception e) {
            // Any parse failure is converted to an IOException so callers handle a single
            // exception type. The finally block closes the stream on both paths.
            throw IOTools.ioException(e);
        } finally {
            IOTools.close(in);
        }
    }

    private final DataSource source;

    private static final String strings = decode(decodeChars(""));

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 26);
        }
        return chars;
    }

    /**
     * Picks an XOR key from the character's position modulo five and writes the result back into
     * the given array before interning it.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 26;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
