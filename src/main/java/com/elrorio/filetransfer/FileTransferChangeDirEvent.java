/*
 * Immutable event naming the remote directory a transfer changed to, together with the source
 * object passed to the constructor.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer changed the remote directory.
 */
public class FileTransferChangeDirEvent extends EventObject {

    private final String directory;

    public FileTransferChangeDirEvent(Object source, String directory) {
        super(source);
        this.directory = directory;
    }

    public String getDirectory() {
        return directory;
    }
}
