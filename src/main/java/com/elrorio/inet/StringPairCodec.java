/*
 * Encodes and decodes a KeyValueRequest as two strings in sequence, key first and then value, each
 * through ShortStringCodec's big-endian routines with the same static prefix argument. read must
 * consume the fields in the order write produced them, and returns a new KeyValueRequest built
 * from the two strings.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairCodec extends AbstractMessageCodec {

    private static final String prefix = decodeText(decodeChars(""));

    public Message read(InputStream in) throws IOException {
        String firstString = ShortStringCodec.readBigEndianValue(prefix, in);
        String secondString = ShortStringCodec.readBigEndianValue(prefix, in);

        return new KeyValueRequest(firstString, secondString);
    }

    public void write(Message message, OutputStream out) throws IOException {
        // Unchecked cast: any Message other than a KeyValueRequest fails here with
        // ClassCastException before anything is written.
        KeyValueRequest request = (KeyValueRequest)message;
        ShortStringCodec.writeBigEndianValue(request.key, prefix, out);
        ShortStringCodec.writeBigEndianValue(request.value, prefix, out);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'o';
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        // XORs each character in place with one of five constants picked by index modulo 5, then
        // interns the result.
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i%5) {
                case 0:
                    chars[i] ^= 25;
                    break;
                case 1:
                    chars[i] ^= 't';
                    break;
                case 2:
                    chars[i] ^= 8;
                    break;
                case 3:
                    chars[i] ^= 4;
                    break;
                default:
                    chars[i] ^= 'o';
            }
        }
        return new String(chars).intern();
    }
}
