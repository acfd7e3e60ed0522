/*
 * Gives read and write streams on one file path and reports beforehand whether each is likely to
 * succeed, judged from the file or, for a file not yet made, from its parent folder.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data kept in a file of the file system.
 */
public class FileSource implements DataSource {
    public static boolean stopFlag;

    private final File file;

    public FileSource(File file) {
        Assert.notNull(file);
        this.file = file;
    }

    public FileSource(String path) {
        this(new File(path));
    }

    public File getFile() {
        return file;
    }

    public boolean readAllowed() {
        return file.isFile() && file.canRead();
    }

    public boolean writeAllowed() {
        if (file.exists()) {
            return file.isFile() && file.canWrite();
        }
        File parent = file.getAbsoluteFile().getParentFile();
        // A file not yet made counts as writable when there is no parent, when the parent is
        // missing and will be created by getOutputStream, or when the parent is writable.
        return parent == null || !parent.exists() || parent.canWrite();
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * Opens the file for writing, creating its folder where it is missing.
     */
    public OutputStream getOutputStream() throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException(parent.getPath());
        }
        // FileOutputStream truncates an existing file, so the old content is lost as soon as the
        // stream opens.
        return new FileOutputStream(file);
    }

    @Override
    public String toString() {
        return file.getPath();
    }
}
