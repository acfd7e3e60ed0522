package com.elrorio.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Place that data is read from and written to (a file, a resource, memory, ...).
 */
public interface DataSource {

    boolean readAllowed();

    boolean writeAllowed();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
