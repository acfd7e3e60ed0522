/*
 * Reads and writes a ResponseMessage as one string holding its path, written by ShortStringCodec
 * in big-endian form. The charset name for that string is the static key, computed once at class
 * load by two helper methods that work on a character array.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * String message codec.<br>
 * Format: short length followed by the response message string.
 */
public class ResponseMessageCodec extends AbstractMessageCodec {
    /**
     * Read and write both use this key, so the path is encoded and decoded with the same charset
     * name.
     */
    private final static String key = decodeString(decodeChars(""));

    public Message read(InputStream inputstream) throws IOException {
        String s = ShortStringCodec.readBigEndianValue(key, inputstream);
        return new ResponseMessage(s);
    }

    public void write(Message message, OutputStream outputstream) throws IOException {
        // Fails with ClassCastException if given any message other than a ResponseMessage.
        ShortStringCodec.writeBigEndianValue(((ResponseMessage) message).path, key, outputstream);
    }

    /**
     * Decodes obfuscated string constants.
     */
    private static char[] decodeChars(String s) {
        // A one-character input has its character XORed with a fixed mask. Arrays of two or more
        // characters are returned unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        // The mask cycles with the position modulo 5. For example, index 0 and index 5 share the
        // first mask, and index 4 uses the default one.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 24;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // The result is interned, so equal results share one String instance.
        return new String(chars).intern();
    }
}
