/*
 * Reads SSH wire-format fields from a stream, each one a 4-byte big-endian length followed by that
 * many bytes. Strings decode those bytes with a fixed charset, and mpints turn them into a signed
 * BigInteger. Callers must ask for fields in the exact order the blob stores them, since the
 * reader cannot skip or look ahead.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.util.Assert;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
    private static final String charset;
    private final DataInputStream input;

    private static final String errorMessage = decode(toChars(""));

    public DataReader(InputStream stream) {
        Assert.notNull(stream);
        this.input = new DataInputStream(stream);
    }

    public byte[] readStringAsByteArray() throws IOException {
        try {
            // A negative length throws NegativeArraySizeException and a huge one may throw
            // OutOfMemoryError; both are turned into an IOException with a single message.
            // readFully throws EOFException if the stream ends short of the length.
            byte[] thin = new byte[this.input.readInt()];
            this.input.readFully(thin);
            return thin;
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
    }

    public String readString() throws IOException {
        return new String(this.readStringAsByteArray(), charset);
    }

    public BigInteger readMpint() throws java.io.IOException {
        // BigInteger(byte[]) reads the bytes as big-endian two's complement, so a leading zero
        // byte keeps a value positive. An empty field throws NumberFormatException.
        return new BigInteger(this.readStringAsByteArray());
    }


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 80);
        }

        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;
        length = length;

        for(int i = 0; length > i; ++i) {
            result[i] = (char)(result[i] ^ (i % 5 == 0?5:(i % 5 == 1?43:(i % 5 == 2?114:(i % 5 == 3?47:80)))));
        }

        return (new String(result)).intern();
    }



static {
        charset = decode(toChars(""));
    }
}
