/*
 * Acknowledgement message with no body; MessageCodec sends it as the 0x00 type byte alone.
 */
package com.elrorio.inet.scp.messages;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OkMessage implements Message {

    private static final String text = decodeString(toCharBuffer(""));

    public String toString() {
        return text;
    }
    private static char[] toCharBuffer(String strx) {
        char[] charBuffer = strx.toCharArray();
        if (charBuffer.length < 2) {
            charBuffer[0] ^= '\'';
        }
        return charBuffer;
    }
    private static String decodeString(char[] charBuffer) {
        for (int i = 0; i < charBuffer.length; i++) {
            int slot = i % 5;
            int key = slot == 0 ? 52 : (slot == 1 ? 43 : (slot == 2 ? 83 : (slot == 3 ? 45 : 39)));
            charBuffer[i] = (char) (charBuffer[i] ^ key);
        }
        return new String(charBuffer).intern();
    }

    public static class Codec extends CodecBase {
        /**
         * Nothing follows the type byte, so read consumes no bytes and just returns a new message.
         */
        public Message read(InputStream is) throws IOException {
            return new OkMessage();
        }

        /**
         * Writes nothing, because the type byte written by MessageCodec is the whole message.
         */
        public void write(Message message, OutputStream os) throws IOException {}
    }
}
