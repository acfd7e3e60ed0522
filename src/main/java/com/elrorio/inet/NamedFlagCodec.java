/*
 * Reads and writes a QeNode as a name string followed by one boolean.
 */
package com.elrorio.inet;

import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec of a path and a flag.
 */
public class NamedFlagCodec extends AbstractMessageCodec {
    private static final String CHARSET = "UTF-8";

    public Message read(InputStream in) throws IOException {
        // The name comes first, as a UTF-8 string written by ShortStringCodec in big-endian form,
        // and the flag follows it. The order must match write.
        String name = ShortStringCodec.readBigEndianValue(CHARSET, in);
        boolean enabled = BooleanCodec.readValue(in);
        return new QeNode(name, enabled);
    }

    public void write(Message message, OutputStream out) throws IOException {
        QeNode node = (QeNode) message;
        ShortStringCodec.writeBigEndianValue(node.name, CHARSET, out);
        // The boolean written here comes from the field enabled2, and read passes it back to the
        // QeNode constructor as its second argument.
        BooleanCodec.writeValue(node.enabled2, out);
    }
}
