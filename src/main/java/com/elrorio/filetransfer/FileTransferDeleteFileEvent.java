/*
 * Immutable event naming the file a transfer deleted, fixed at construction alongside its source
 * object.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer deleted a file.
 */
public class FileTransferDeleteFileEvent extends EventObject {

    private final String file;

    public FileTransferDeleteFileEvent(Object source, String file) {
        super(source);
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
