/*
 * Encodes one object as java.beans XML onto a caller's stream without closing that stream.
 * Delegates registered in a static map are copied onto each new encoder before writing. Errors the
 * encoder reports to its listener are rethrown as IOException after close.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.Assert;
import com.elrorio.util.io.DataWriter;

import java.beans.PersistenceDelegate;
import java.beans.XMLEncoder;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes an object as java.beans XML. Persistence delegates registered for a class apply to every writer.
 * The stream is flushed, not closed.
 */
public class XMLDataWriter<T> implements DataWriter<T> {

    /**
     * Shared by all writers and guarded by its own monitor. Registering a type again replaces its
     * delegate but keeps its first position.
     */
    private static final Map<Class<?>, PersistenceDelegate> delegates = new LinkedHashMap<Class<?>, PersistenceDelegate>();

    public static void registerDelegate(Class<?> type, PersistenceDelegate delegate) {
        Assert.notNull(type);
        Assert.notNull(delegate);
        synchronized (delegates) {
            delegates.put(type, delegate);
        }
    }

    public void write(T data, OutputStream stream) throws IOException {
        XMLDataReader.Failure failure = new XMLDataReader.Failure();
        XMLEncoder encoder = new XMLEncoder(new FilterOutputStream(stream) {
            // Forwards the whole range in one call; FilterOutputStream would otherwise write it
            // byte by byte.
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            // encoder.close() closes its stream, so this override only flushes and the caller's
            // stream stays open.
            public void close() throws IOException {
                flush();
            }
        });
        encoder.setExceptionListener(failure);
        synchronized (delegates) {
            for (Map.Entry<Class<?>, PersistenceDelegate> entry : delegates.entrySet()) {
                encoder.setPersistenceDelegate(entry.getKey(), entry.getValue());
            }
        }
        encoder.writeObject(data);
        // Must come before check, because the encoder also writes and can report errors while
        // closing.
        encoder.close();
        failure.check();
    }
}
