/*
 * Reads and writes space-separated tokens on raw byte streams, decoding and encoding them with a
 * named charset. readQuotedToken accepts a double-quoted token so that it can hold spaces.
 * writeToken can add the same quotes, so a quoted token it writes reads back whole.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Buffer;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TokenStreamUtil {

    /**
     * 32 is the ASCII space and 34 is the ASCII double quote.
     */
    public static final char SPACE = 32;
    public static final char QUOTE = 34;

    public static String readToken(InputStream input, boolean includeSpace, String charsetName) throws IOException {
        Buffer buffer = new Buffer(10);
        int i;
        while ((i = input.read()) == SPACE) ;
        // The end of the stream before any token gives null.
        if (i == -1) {
            return null;
        }
        buffer.append((byte) i);
        // Reading stops at the first space, which is consumed. With includeSpace set, reading runs
        // to the end of the stream.
        while ((i = input.read()) != -1) {
            if (includeSpace || i != SPACE) {
                buffer.append((byte) i);
            } else {
                break;
            }
        }
        return buffer.getLength() > 0
                ? StringTools.decode(buffer.getBuffer(), 0, buffer.getLength(), charsetName)
                : null;
    }

    public static String readQuotedToken(InputStream input, String charsetName) throws IOException {
        boolean skipLastQuote;
        Buffer buffer = new Buffer(10);
        int i;
        while ((i = input.read()) == SPACE) ;
        if (i == -1) {
            return null;
        }
        // An opening quote is dropped and switches to quoted mode.
        if (!(skipLastQuote = i == QUOTE)) {
            buffer.append((byte) i);
        }
        while ((i = input.read()) != -1) {
            // Unquoted mode ends at a space. Quoted mode ends only at the closing quote, which is
            // consumed, so spaces are kept. For example, the input `  "my file" x` returns "my
            // file" and leaves " x" unread.
            if (!(skipLastQuote || i != SPACE) || (skipLastQuote && (i == QUOTE))) {
                break;
            }
            buffer.append((byte) i);
        }
        // An empty quoted token, "", leaves the buffer empty and gives null.
        return buffer.getLength() > 0
                ? StringTools.decode(buffer.getBuffer(), 0, buffer.getLength(), charsetName)
                : null;
    }

    public static void writeToken(String token, String charsetName, boolean spaceWarrantsQuotes, boolean appendSpace, OutputStream output) throws IOException {
        // An invalid token writes nothing, not even the leading space.
        if (!StringTools.isValidString(token))
            return;
        if (appendSpace)
            output.write(SPACE);
        byte[] bytes = StringTools.encode(token, charsetName);
        // Quotes are added only when requested and the token contains a space.
        if (spaceWarrantsQuotes && token.indexOf(SPACE)!= -1) {
            output.write(QUOTE);
            output.write(bytes);
            output.write(QUOTE);
        } else {
            output.write(bytes);
        }
    }

    /**
     * A private constructor, so only the static methods are used.
     */
    private TokenStreamUtil() {}

}
