package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for data sources.
 */
public final class DataTools {

    private DataTools() {
    }

    /**
     * Reads the source with each reader in turn and returns the first result.
     * @throws IOException of the last reader where none can read the source
     */
    public static <T> T read(DataSource source, DataReader<? extends T>... readers) throws IOException {
        Assert.notNull(source);
        Assert.notNull(readers);
        IOException failure = new IOException("no reader for " + source);
        for (DataReader<? extends T> reader : readers) {
            InputStream stream = source.getInputStream();
            try {
                return reader.read(stream);
            } catch (Exception e) {
                failure = e instanceof IOException ? (IOException) e : new IOException(e.getMessage(), e);
            } finally {
                stream.close();
            }
        }
        throw failure;
    }
}
