package com.elrorio.inet;

import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;
import com.elrorio.util.io.primitive.IntCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Codec of a directory listing: the number of entries, then each entry.
 */
public class ItemListMessageCodec extends AbstractMessageCodec {
    private final FileEntryCodec entries = new FileEntryCodec();

    public Message read(InputStream in) throws IOException {
        int count = IntCodec.readBigEndianValue(in);
        List<FileEntry> items = new ArrayList<FileEntry>();
        for (int i = 0; i < count; i++) {
            items.add(entries.read(in));
        }
        return new ItemListMessage(items);
    }

    public void write(Message message, OutputStream out) throws IOException {
        List<FileEntry> items = ((ItemListMessage) message).items;
        IntCodec.writeBigEndianValue(items.size(), out);
        for (FileEntry item : items) {
            entries.write(item, out);
        }
    }
}
