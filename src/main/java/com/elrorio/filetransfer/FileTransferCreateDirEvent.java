/*
 * Immutable event naming the directory a transfer created; the directory string and source are
 * fixed at construction.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer created a directory.
 */
public class FileTransferCreateDirEvent extends EventObject {

    private final String directory;

    public FileTransferCreateDirEvent(Object source, String directory) {
        super(source);
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
