/*
 * Codec that writes an ObjectMessage as the name of its Payload enum constant through
 * ShortStringCodec, using a charset name decoded once at class load. read maps the name back to a
 * constant with Payload.valueOf, so both sides need the same constant names.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ServiceConfig extends AbstractMessageCodec {

    private static final String charsetName = decodeText(decodeChars(""));

    public Message read(InputStream inputStream) throws IOException {
        // Payload.valueOf throws IllegalArgumentException when the name read matches no declared
        // constant, so data written under a different set of names fails here.
        final String enumName = ShortStringCodec.readBigEndianValue(charsetName, inputStream);
        return new ObjectMessage(Payload.valueOf(enumName));
    }

    public void write(Message message, OutputStream outputStream) throws IOException {
        // Casts to ObjectMessage, so no other message type can be written. Renaming a Payload
        // constant changes the bytes written.
        ShortStringCodec.writeBigEndianValue(((ObjectMessage) message).payload.name(), charsetName, outputStream);
    }

    private static char[] decodeChars(String encoded) {
        char[] mask = encoded.toCharArray();
        if (mask.length < 2) {
            // An array shorter than two characters has its first character XORed with 60, the key
            // decodeText uses at index 4.
            mask[0] = (char) (mask[0] ^ 60);
        }

        return mask;
    }

    /**
     * XORs each character in place with a value chosen by its index modulo 5, cycling 72, 2, 86,
     * 9, 60. For example, index 6 uses 2.
     */
    private static String decodeText(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;

        for (int index = 0; index < length; ++index) {
            char[] charArr = buffer;
            int pos = index;
            char current = buffer[index];
            int val;
            switch (index % 5) {
                case 0:
                    val = 72;
                    break;
                case 1:
                    val = 2;
                    break;
                case 2:
                    val = 86;
                    break;
                case 3:
                    val = 9;
                    break;
                default:
                    val = 60;
            }

            charArr[pos] = (char) (current ^ val);
        }

        return new String(buffer).intern();
    }

}
