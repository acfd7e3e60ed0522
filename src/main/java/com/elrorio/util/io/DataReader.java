package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an object of type T from a stream.
 */
public interface DataReader<T> {

    T read(InputStream stream) throws IOException;
}
