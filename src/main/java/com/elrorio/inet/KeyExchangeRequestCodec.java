/*
 * Converts the key-exchange RequestMessage to and from its wire form. The name is written with
 * ShortStringCodec in the fixed encoding, then count as a big-endian int, then the byte data
 * through IntByteArrayCodec. write uses the same field order as read, so a written message reads
 * back equal field by field.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KeyExchangeRequestCodec extends AbstractMessageCodec {

    /**
     * The charset name used for the name field in both directions.
     */
    private static final String encoding = decode(toChars(""));

    @Override
    public Message read(InputStream input) throws IOException {
        // Fields must be read in the order write emits them, or later fields misparse.
        String name = ShortStringCodec.readBigEndianValue(encoding, input);
        int count = IntCodec.readBigEndianValue(input);
        byte[] data = IntByteArrayCodec.readBigEndianValue(input);
        return new RequestMessage(name, count, data);
    }

    @Override
    public void write(Message value, OutputStream output) throws IOException {
        // Passing any other Message type throws ClassCastException.
        RequestMessage message = (RequestMessage) value;
        ShortStringCodec.writeBigEndianValue(message.name, encoding, output);
        IntCodec.writeBigEndianValue(message.count, output);
        IntByteArrayCodec.writeBigEndianValue(message.data, output);
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        // Same scheme as decode's input preparation, with this class's own mask.
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Decodes the XOR-encoded string constant.
    private static String decode(char[] chars) {
        // Each char is XORed with a key cycling by index modulo 5.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
