package com.elrorio.inet.file;

/**
 * A file system whose files are {@link JFile}s.
 */
public interface JFileSystem {

    JFile getFile(String path);

    JFile getFile(JFile parent, String child);

    boolean isClosed();
}
