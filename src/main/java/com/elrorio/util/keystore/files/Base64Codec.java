/*
 * Wraps another codec so that its binary output is kept as text. write lets the base codec fill an
 * in-memory buffer, turns those bytes into a string with Base64Format and writes that string as
 * bytes in CHARSET. read undoes the same steps in reverse order before handing a memory stream to
 * the base codec.
 */
package com.elrorio.util.keystore.files;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec that stores the output of another codec as base64 text.
 */
public class Base64Codec<T> implements DataCodec<T> {

    private static final String CHARSET = decodeString(seedChars(""));

    /**
     * Inner codec that produces and consumes the raw bytes; it never touches the caller's stream
     * directly.
     */
    private final DataCodec<T> base;

    public Base64Codec(DataCodec<T> base) {
        Assert.notNull(base);
        this.base = base;
    }

    public void write(T obj, OutputStream stream) throws IOException {
        // The buffer collects the complete binary form first, because Base64Format.formatData
        // works on a whole byte array rather than a stream.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        base.write(obj, buffer);
        stream.write(StringTools.encode(Base64Format.formatData(buffer.toByteArray()), CHARSET));
    }

    public T read(InputStream stream) throws IOException {
        // Reads the stream through IOTools.readFile and turns the bytes into text with the same
        // CHARSET that write uses, so both directions agree on the byte form of the text.
        String content = StringTools.decode(IOTools.readFile(stream), CHARSET);
        ByteArrayInputStream buffer = new ByteArrayInputStream(Base64Format.parseData(content));
        return base.read(buffer);
    }

    private static char[] seedChars(String seedString) {
        char[] seedChars = seedString.toCharArray();

        if (seedChars.length < 2) {
            // With fewer than two characters, the first one is XORed with 82, the same key that
            // decodeString uses at positions 4, 9, 14 and so on.
            seedChars[0] ^= 82;
        }

        return seedChars;
    }

    private static String decodeString(char[] seedChars) {
        // Each character is XORed in place with a key chosen by i % 5. For example, position 7
        // gives 7 % 5 = 2 and so key 115. Running the same keys over the result restores the
        // input, and the returned string is interned.
        for (int i = 0, seedCharsLength = seedChars.length; i < seedCharsLength; ++i) {
            int secretKey;

            switch (i % 5) {
                case 0:
                    secretKey = 84;
                    break;
                case 1:
                    secretKey = 66;
                    break;
                case 2:
                    secretKey = 115;
                    break;
                case 3:
                    secretKey = 3;
                    break;
                default:
                    secretKey = 82;
            }

            char originalChar = seedChars[i];
            originalChar = (char) (originalChar ^ secretKey);
            seedChars[i] = originalChar;
        }

        return new String(seedChars).intern();
    }
}
