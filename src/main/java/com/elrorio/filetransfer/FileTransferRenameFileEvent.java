/*
 * Immutable event naming the old and new names of a file a transfer renamed, fixed at construction
 * alongside its source object.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer renamed a file.
 */
public class FileTransferRenameFileEvent extends EventObject {

    private final String oldFile;
    private final String newFile;

    public FileTransferRenameFileEvent(Object source, String oldFile, String newFile) {
        super(source);
        this.oldFile = oldFile;
        this.newFile = newFile;
    }

    public String getOldFile() {
        return oldFile;
    }

    public String getNewFile() {
        return newFile;
    }
}
