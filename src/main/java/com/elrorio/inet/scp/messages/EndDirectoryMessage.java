/*
 * End-of-directory marker with no fields. Its codec writes a single newline byte as the body, and
 * on read it expects exactly that byte and fails on anything else. toString returns a fixed text.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessage implements Message {

    private final static String text = decodeString(toCharBuffer(""));

    public String toString() {
        return text;
    }
    private static char[] toCharBuffer(String strx) {
        char[] charBuffer = strx.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= 4;
        }
        return charBuffer;
    }
    private static String decodeString(char[] charBuffer) {
        for (int i = 0; i < charBuffer.length; i++) {
            int slot = i % 5;
            int key = slot == 0 ? 64 : (slot == 1 ? 110 : (slot == 2 ? 59 : (slot == 3 ? 2 : 4)));
            charBuffer[i] = (char) (charBuffer[i] ^ key);
        }
        return new String(charBuffer).intern();
    }

    public static class Codec extends CodecBase {
        private final static String text = decodeString(toCharBuffer(""));

        public Message read(InputStream is) throws IOException {
            // Only the low eight bits of the value are compared with 10 (the newline), so any
            // higher bits of the returned int cannot cause a mismatch.
            int value = ByteCodec.readValue(is);
            if ((value & 255) != 10) {
                // Any other byte means the stream no longer lines up with the message framing, so
                // reading stops with an IOException.
                throw new IOException(text);
            }
            return new EndDirectoryMessage();
        }

        public void write(Message message, OutputStream os) throws IOException {
            // Writes the newline byte that read checks for, because the message itself carries no
            // data.
            os.write(10);
        }

        private static char[] toCharBuffer(String strx) {
            char[] charBuffer = strx.toCharArray();
            if (charBuffer.length < 2) {
                charBuffer[0] ^= '$';
            }
            return charBuffer;
        }
        private static String decodeString(char[] charBuffer) {
            for (int i = 0; i < charBuffer.length; i++) {
                int slot = i % 5;
                int key = slot == 0 ? 8 : (slot == 1 ? 21 : (slot == 2 ? 75 : (slot == 3 ? 77 : 36)));
                charBuffer[i] = (char) (charBuffer[i] ^ key);
            }
            return new String(charBuffer).intern();
        }
    }
}
