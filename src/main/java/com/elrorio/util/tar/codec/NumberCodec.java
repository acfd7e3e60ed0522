/*
 * Encodes numbers as fixed-width octal text fields followed by a space and a NUL, and decodes such
 * fields back into a Long. write formats the value, checks its width against getDataLength(), then
 * emits the text and the two terminator bytes; read consumes exactly length bytes, finds the first
 * terminator with findEOD and parses what precedes it in base 8.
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
 * Converts numbers into a String representation in the proper <code>Tar</code>
 * octal format.
 */
public class NumberCodec implements DataCodec<Number> {

    /**
     * Total width of the field in bytes, including the two terminator bytes that writeEOD appends.
     */
    protected final int length;

    public NumberCodec(int length) {
        Assert.greater(length, 0L, messages[3]);
        this.length = length;
    }

    public void write(Number element, OutputStream stream) throws IOException {
        int flag = StringCodec.counter;
        String value = (String.format(messages[4] + getDataLength() + "", element));

        // The width is checked before anything is written, so a value that is too wide leaves the
        // stream untouched.
        assertLengthSupported(value);

        stream.write(value.getBytes(messages[2]));
        writeEOD(stream);
        if (flag != 0) {
            AbstractEvent.breakRequested++;
        }
    }

    public Number read(InputStream stream) throws IOException {
        byte[] data = new byte[length];
        IOTools.read(data, stream);
        int eod = findEOD(data);
        try {
            // Example: the bytes 0000755, then a space, then a NUL give eod 7 and the value 493; a
            // field with no terminator, or one that starts with a space or NUL, reads as 0.
            return eod == -1 || eod == 0 ? 0L : Long.parseLong(new String(data, 0, eod, messages[2]), 8);
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return messages[0] + length + '}';
    }

    /**
     * These two bytes are why getDataLength() is length minus 2.
     */
    protected void writeEOD(OutputStream stream) throws IOException {
        stream.write(32);
        stream.write(0);
    }

    protected int findEOD(byte[] data) {
        int space = ArrayTools.index(data, (byte) 32);
        int zero = ArrayTools.index(data, (byte) 0);
        // Returns the earlier of the first space and the first NUL, or -1 when neither occurs.
        return space == -1 ? zero : zero == -1 ? space : Math.min(space, zero);
    }

    protected long getDataLength() {
        return length - 2;
    }

    /**
     * Compares the character count of the formatted text; for example, a 12-byte field allows at
     * most 10 characters.
     */
    protected void assertLengthSupported(String value) throws IOException{
        if (value.length() > getDataLength()) {
            throw new IOException(String.format(messages[1], getDataLength()));
        }
    }

    private static final String[] messages = new String[]{
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    private static char[] xorToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 56;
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
                    cur = (char) (cur ^ 93);
                    break;
                case 1:
                    cur = (char) (cur ^ 61);
                    break;
                case 2:
                    cur = (char) (cur ^ 25);
                    break;
                case 3:
                    cur = (char) (cur ^ 123);
                    break;
                default:
                    cur = (char) (cur ^ 56);
                    break;
            }
            text[j] = cur;
        }
        return new String(chars).intern();
    }

}
