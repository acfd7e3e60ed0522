/*
 * Codec for CreateFileRequest: the body is two strings written one after the other with
 * ShortStringCodec, and each call passes the same static text value. The order is the contract
 * between the two methods. write emits parent and then name, and read passes the first string it
 * reads as the constructor's first argument and the second string as its second.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwoStringMessageCodec extends AbstractMessageCodec {
    public Message read(InputStream in) throws IOException {
        // The first string read takes the place that write fills with request.parent, so this line
        // and the first write call must stay in matching order.
        String item = ShortStringCodec.readBigEndianValue(text, in);
        String target = ShortStringCodec.readBigEndianValue(text, in);
        // Builds the request with its arguments in reading order. Swapping them here without also
        // swapping them in write would exchange the two values on every round trip.
        return new CreateFileRequest(item, target);
    }

    public void write(Message msg, OutputStream out) throws IOException {
        // Casts without checking, so a message of any other type throws ClassCastException before
        // any bytes are written.
        CreateFileRequest request = (CreateFileRequest) msg;
        ShortStringCodec.writeBigEndianValue(request.parent, text, out);
        ShortStringCodec.writeBigEndianValue(request.name, text, out);
    }

    private final static String text = decodeText(decodeChars(""));
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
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
                    chars[i] ^= 82;
                    break;
                case 1:
                    chars[i] ^= 102;
                    break;
                case 2:
                    chars[i] ^= 43;
                    break;
                case 3:
                    chars[i] ^= 25;
                    break;
                default:
                    chars[i] ^= 58;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
