/*
 * Decodes one object from java.beans XML on a stream and turns decoder failures into an
 * IOException. The decoder reports errors to a Failure listener instead of throwing them, so read
 * checks that listener once decoding is done. XMLDataWriter uses the same listener class.
 */
package com.elrorio.util.io.xml;

import com.elrorio.util.io.DataReader;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an object written by {@link XMLDataWriter} (java.beans XML).
 */
public class XMLDataReader<T> implements DataReader<T> {

    private final ClassLoader classLoader;

    public XMLDataReader() {
        this(null);
    }

    /**
     * @param classLoader loader of the classes of the objects read (null: the context class loader)
     */
    public XMLDataReader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @SuppressWarnings("unchecked")
    public T read(InputStream stream) throws IOException {
        Failure failure = new Failure();
        XMLDecoder decoder = new XMLDecoder(stream, null, failure, classLoader);
        Object result;
        try {
            result = decoder.readObject();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("no object in the XML data", e);
        }
        // Only the first recorded exception is rethrown: an IOException keeps its type and any
        // other exception is wrapped in one.
        failure.check();
        return (T) result;
    }

    static class Failure implements ExceptionListener {
        private Exception first;

        public void exceptionThrown(Exception e) {
            if (first == null) {
                first = e;
            }
        }

        void check() throws IOException {
            if (first != null) {
                throw first instanceof IOException ? (IOException) first : new IOException(String.valueOf(first.getMessage()), first);
            }
        }
    }
}
