/*
 * Reads and writes one object by pairing a data source with a codec: each read or write opens a
 * new stream from the source, lets the codec work on it, and closes the stream even when the codec
 * fails.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stored object kept in a data source in the format of a codec.
 */
public class ComponentFile<T> implements DataSourceFile<T> {

    private final DataSource source;
    private final DataCodec<T> codec;

    public ComponentFile(DataSource source, DataCodec<T> codec) {
        Assert.notNull(source);
        Assert.notNull(codec);
        this.source = source;
        this.codec = codec;
    }

    public DataSource getSource() {
        return source;
    }

    /**
     * Permissions come from the source alone.
     */
    public boolean readAllowed() {
        return source.readAllowed();
    }

    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    public T read() throws IOException {
        InputStream stream = source.getInputStream();
        try {
            return codec.read(stream);
        } finally {
            stream.close();
        }
    }

    public void write(T data) throws IOException {
        OutputStream stream = source.getOutputStream();
        try {
            codec.write(data, stream);
        } finally {
            stream.close();
        }
    }

    /**
     * The new file keeps this codec and only the source changes, so the object can be stored in
     * the same format elsewhere.
     */
    public DataSourceFile<T> copy(DataSource source) {
        return new ComponentFile<T>(source, codec);
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
