/*
 * Shared base for the per-message codecs. It supplies a line reader that turns bytes from a stream
 * into text using the CHARSET constant, and the newline and space separators that subclasses use
 * to end and split text message bodies. Subclasses implement DataCodec read and write themselves.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CodecBase implements DataCodec<Message> {

    protected static final char EOL = '\n';

    protected static final String SPACE = " ";
    protected static final String CHARSET = decodeString(toCharBuffer(""));

    public static int messageCount;
    public static int counter;

    /**
     * Collects raw bytes in a buffer rather than reading chars, so the whole line is decoded in
     * one step with CHARSET. A newline byte (10) ends the line and is not included. End of stream
     * also ends it, so a last line with no newline is still returned.
     */
    protected String readLine(InputStream is) throws IOException {
        int nMessageCount = messageCount;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            int ch;
            if (eof(ch = is.read())) break;
            if (ch == 10) break;
            baos.write(ch);
            if (nMessageCount != 0) break;
        }
        return StringTools.decode(baos.toByteArray(), CHARSET);
    }

    /**
     * InputStream.read reports end of stream as -1.
     */
    protected boolean eof(int ch) {
        return ch == -1;
    }
    private static char[] toCharBuffer(String strx) {
        char[] charBuffer = strx.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 'f';
        }
        return charBuffer;
    }
    private static String decodeString(char[] charBuffer) {
        for (int i = 0; i < charBuffer.length; i++) {
            int slot = i % 5;
            int key = slot == 0 ? 55 : (slot == 1 ? 53 : (slot == 2 ? 43 : (slot == 3 ? 52 : 102)));
            charBuffer[i] = (char) (charBuffer[i] ^ key);
        }
        return new String(charBuffer).intern();
    }
}
