package com.elrorio.util.io;

import java.io.IOException;

/**
 * Stored object of type T.
 */
public interface DataFile<T> {

    boolean readAllowed();

    boolean writeAllowed();

    T read() throws IOException;

    void write(T data) throws IOException;
}
