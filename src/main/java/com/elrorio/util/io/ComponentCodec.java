package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec made of a reader and a writer; either may be null where only the other direction is used.
 */
public class ComponentCodec<T> implements DataCodec<T> {

    private final DataReader<T> reader;
    private final DataWriter<T> writer;

    public ComponentCodec(DataReader<T> reader, DataWriter<T> writer) {
        this.reader = reader;
        this.writer = writer;
    }

    public T read(InputStream stream) throws IOException {
        if (reader == null) {
            throw new IOException("reading is not supported");
        }
        return reader.read(stream);
    }

    public void write(T data, OutputStream stream) throws IOException {
        if (writer == null) {
            throw new IOException("writing is not supported");
        }
        writer.write(data, stream);
    }
}
