/*
 * Codec for TextRequest: the body is a single string read and written by ShortStringCodec in
 * big-endian form. Both directions pass the same static text value as an extra argument, so read
 * and write stay symmetric.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringMessageCodec extends AbstractMessageCodec {
    /**
     * Reads exactly one string and wraps it in a new TextRequest. Nothing else is consumed from
     * the stream.
     */
    public Message read(InputStream in) throws IOException {
        String id = ShortStringCodec.readBigEndianValue(text, in);
        return new TextRequest(id);
    }

    public void write(Message msg, OutputStream out) throws IOException {
        // Casts without checking, so passing any message other than a TextRequest throws
        // ClassCastException before any bytes are written.
        ShortStringCodec.writeBigEndianValue(((TextRequest) msg).text, text, out);
    }
    private final static String text = decodeText(decodeChars(""));
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 96;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys chosen by index mod 5, then interns the result. It runs
     * once, when the class loads, to build text.
     */
    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 115;
                    break;
                case 1:
                    chars[i] ^= 86;
                    break;
                case 2:
                    chars[i] ^= 11;
                    break;
                case 3:
                    chars[i] ^= 1;
                    break;
                default:
                    chars[i] ^= 96;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
