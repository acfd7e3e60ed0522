package com.elrorio;

import java.io.File;
import java.util.EventObject;

/**
 * A file was extracted by an archiver.
 */
public class FileExtractedEvent extends EventObject {

    private final File file;

    public FileExtractedEvent(Object source, File file) {
        super(source);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
