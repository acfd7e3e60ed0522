package com.elrorio.inet.file;

import java.io.IOException;

/**
 * A file system whose files are {@link JFile}s.
 */
public interface JFileSystem {

    JFile getFile(String path) throws IOException;

    JFile getFile(JFile parent, String child) throws IOException;

    boolean isClosed();
}
