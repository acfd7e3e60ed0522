package com.elrorio.inet;

import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortStringMessageCodec extends AbstractMessageCodec {

    // name passed to the short string codec
    private static final String tag = decodeText(decodeChars(""));

    public Message read(InputStream in) throws IOException {
        String msg = ShortStringCodec.readBigEndianValue(tag, in);
        return new FileInfoRequest(msg);
    }

    public void write(Message message, OutputStream out) throws IOException {
        FileInfoRequest sm = (FileInfoRequest)message;
        ShortStringCodec.writeBigEndianValue(sm.path, tag, out);
    }


    private static char[] decodeChars(String key) {
        // decode string as char array
        // a single character gets an extra xor
        char[] chars = key.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 13;

        return chars;
    }


    private static String decodeText(char[] chars) {
        // return value as string, using fixed xor pattern
        for (int i = 0, s = chars.length; i < s; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 40;
                case 1 -> 121;
                case 2 -> 80;
                case 3 -> 23;
                default -> 13;
            };
        }

        return new String(chars).intern();
    }


}
