package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;
import com.elrorio.util.io.primitive.LongCodec;
import com.elrorio.util.io.primitive.ShortStringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec of a file entry: name, directory flag, read and write permission, size and modification time.
 */
public class FileEntryCodec implements DataCodec<FileEntry> {

    private static final String CHARSET = "UTF-8";

    public FileEntry read(InputStream in) throws IOException {
        String name = ShortStringCodec.readBigEndianValue(CHARSET, in);
        FileType type = BooleanCodec.readValue(in) ? FileType.DIRECTORY : FileType.FILE;
        boolean readable = BooleanCodec.readValue(in);
        boolean writable = BooleanCodec.readValue(in);
        long size = LongCodec.readBigEndianValue(in);
        long lastModified = LongCodec.readBigEndianValue(in);
        return new FileEntry(name, type, readable, writable, size, lastModified);
    }

    public void write(FileEntry entry, OutputStream out) throws IOException {
        ShortStringCodec.writeBigEndianValue(entry.name, CHARSET, out);
        BooleanCodec.writeValue(entry.isDirectory(), out);
        BooleanCodec.writeValue(entry.readable, out);
        BooleanCodec.writeValue(entry.writable, out);
        LongCodec.writeBigEndianValue(entry.size, out);
        LongCodec.writeBigEndianValue(entry.lastModified, out);
    }
}
