package com.elrorio.inet.file;

import java.io.File;

/**
 * The local file system, as a {@link JFileSystem}.
 */
public class JavaFileSystem implements JFileSystem {

    private static final JavaFileSystem INSTANCE = new JavaFileSystem();

    public static JavaFileSystem getInstance() {
        return INSTANCE;
    }

    private JavaFileSystem() {
    }

    public JFile getFile(String path) {
        return new JavaFile(new File(path));
    }

    public JFile getFile(JFile parent, String child) {
        return new JavaFile(new File(parent.getPath(), child));
    }

    /** the local file system stays open */
    public boolean isClosed() {
        return false;
    }
}
