/*
 * Converts transfer settings to and from a stream as a fixed sequence. The host is written as a
 * short string in the class's character encoding, the timeout and rate as big-endian longs, then
 * the compressed and encrypted flags. read and write must keep the same field order, because
 * nothing in the data marks field boundaries.
 */
package com.elrorio.inet;

import com.elrorio.util.BitRate;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Transfer settings message codec.
 */
public class PeerInfoCodec extends AbstractMessageCodec {

    private static final String encoding = decodeString(decodeChars(""));

    public Message read(InputStream is) throws IOException {
        String host = ShortStringCodec.readBigEndianValue(encoding, is);
        long timeout = LongCodec.readBigEndianValue(is);
        // The rate travels as bits per second, the unit that toBitps produces in write.
        BitRate rate = BitRate.bitps(LongCodec.readBigEndianValue(is));
        boolean compressed = BooleanCodec.readValue(is);
        boolean encrypted = BooleanCodec.readValue(is);
        // read always yields a TransferSettingsMessage, which matches the cast in write.
        return new TransferSettingsMessage(host, timeout, rate, compressed, encrypted);
    }

    public void write(Message message, OutputStream os) throws IOException {
        // Any message other than a TransferSettingsMessage fails this cast with a
        // ClassCastException.
        TransferSettingsMessage info = (TransferSettingsMessage) message;
        ShortStringCodec.writeBigEndianValue(info.host, encoding, os);
        LongCodec.writeBigEndianValue(info.timeout, os);
        LongCodec.writeBigEndianValue(info.rate.toBitps(), os);
        BooleanCodec.writeValue(info.compressed, os);
        BooleanCodec.writeValue(info.encrypted, os);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 42;
        return chars;
    }

    private static String decodeString(char[] value) {
        for(int i = 0, l = value.length; i < l; i++)
            value[i] = (char)(value[i] ^ (i % 5 == 0? 24 : i % 5 == 1? 16 : i % 5 == 2? 103 : i % 5 == 3? 85 : 42));
        return new String(value).intern();
    }
}
