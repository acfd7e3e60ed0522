/*
 * Immutable event naming the directory a transfer deleted; the directory string and source are
 * fixed at construction.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer deleted a directory.
 */
public class FileTransferDeleteDirEvent extends EventObject {

    private final String directory;

    public FileTransferDeleteDirEvent(Object source, String directory) {
        super(source);
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
