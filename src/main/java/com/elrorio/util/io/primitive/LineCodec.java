package com.elrorio.util.io.primitive;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A line of text (UTF-8) on a stream, ended by a terminator.
 */
public final class LineCodec {

    private static final String CHARSET = "UTF-8";

    private LineCodec() {
    }

    public static void writeValue(String value, String terminator, OutputStream out) throws IOException {
        out.write((value + terminator).getBytes(CHARSET));
    }

    /**
     * Reads up to the terminator (which is consumed, not returned) or the end of the stream.
     * @return the line, or null where the stream ends before any byte
     */
    public static String readValue(String terminator, InputStream in) throws IOException {
        Assert.isValidString(terminator);
        byte[] end = terminator.getBytes(CHARSET);
        java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
        boolean any = false;
        int b;
        while ((b = in.read()) >= 0) {
            any = true;
            line.write(b);
            if (endsWith(line, end)) {
                return new String(line.toByteArray(), 0, line.size() - end.length, CHARSET);
            }
        }
        return any ? new String(line.toByteArray(), CHARSET) : null;
    }

    private static boolean endsWith(java.io.ByteArrayOutputStream line, byte[] end) {
        int size = line.size();
        if (size < end.length) {
            return false;
        }
        byte[] bytes = line.toByteArray();
        for (int i = 0; i < end.length; i++) {
            if (bytes[size - end.length + i] != end[i]) {
                return false;
            }
        }
        return true;
    }
}
