package com.elrorio.util.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an object of type T to a stream.
 */
public interface DataWriter<T> {

    void write(T data, OutputStream stream) throws IOException;
}
