package com.elrorio;

import java.io.File;
import java.util.EventObject;

/**
 * A file was compressed by an archiver.
 */
public class FileCompressedEvent extends EventObject {

    private final File file;

    public FileCompressedEvent(Object source, File file) {
        super(source);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
