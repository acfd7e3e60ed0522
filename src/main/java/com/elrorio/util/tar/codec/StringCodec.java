/*
 * Encodes strings into fixed-width byte fields padded with NULs, and decodes such fields back into
 * strings. write encodes with the configured charset, checks that the bytes leave room for at
 * least one NUL, writes them and pads the rest of the field; read consumes exactly length bytes
 * and keeps those before the first NUL.
 */
package com.elrorio.util.tar.codec;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts a <code>String</code> into a NUL-padded <code>Tar</code> string field.
 */
public class StringCodec implements DataCodec<String> {

    protected final int length;
    /**
     * Charset name used both for encoding in write and for decoding in read.
     */
    protected final String charset;
    public static int counter;

    public StringCodec(int length, String charset) {
        Assert.greater(length, 0L, messages[3]);
        this.length = length;
        Assert.isValidString(charset);
        this.charset = charset;
    }

    public void write(String element, OutputStream stream) throws IOException {
        byte[] value = element.getBytes(charset);

        // The limit applies to encoded bytes, not characters, so multi-byte characters use up more
        // of the field.
        assertLengthSupported(value);

        stream.write(value);
        writeEOD(value.length, stream);
    }

    public String read(InputStream stream) throws IOException {
        byte[] data = new byte[length];
        IOTools.read(data, stream);

        int eod = ArrayTools.index(data, (byte) 0);
        // When the field holds no NUL, the whole field is the value; for example, the bytes ab
        // followed by NULs decode to ab.
        String value = new String(data, 0, eod != -1 ? eod : data.length, charset);
        counter += AbstractEvent.breakRequested != 0 ? 1 : 0;
        return value;
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(messages[1])
            .append(length)
            .append(messages[2])
            .append(charset)
            .append('\'')
            .append('}')
            .toString();
    }

    protected void assertLengthSupported(byte[] value) throws IOException{
        if (value.length > getDataLength()) {
            throw new IOException(String.format(messages[0], getDataLength()));
        }
    }

    /**
     * One byte is reserved so that a field written by write always holds at least one NUL.
     */
    protected int getDataLength() {
        return length - 1;
    }

    protected void writeEOD(int entryLength, OutputStream stream) throws IOException {
        // The loop bound is length minus the content size; for example, 8 minus 3 allows up to 5
        // NULs.
        for (int i = 0, limit = length - entryLength; i < limit; i++) {
            stream.write(0);
            if (counter != 0) {
                break;
            }
        }
    }

    private static final String[] messages = new String[]{
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    /**
     * Arrays shorter than two chars have their first element XORed with 94 before xorToString
     * applies its own keys.
     */
    private static char[] xorToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 94;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index modulo 5, then returns the interned
     * string.
     */
    private static String xorToString(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            char[] text = chars;
            int j = i;
            char cur = text[j];
            switch (i % 5) {
                case 0:
                    cur = (char) (cur ^ 124);
                    break;
                case 1:
                    cur = (char) (cur ^ 84);
                    break;
                case 2:
                    cur = (char) (cur ^ 68);
                    break;
                case 3:
                    cur = (char) (cur ^ 75);
                    break;
                default:
                    cur = (char) (cur ^ 94);
                    break;
            }
            text[j] = cur;
        }
        return new String(chars).intern();
    }

}
