/*
 * Immutable base for the whole-file events that holds the filename, local path, size and time
 * given by a subclass constructor. The upload and download subclasses add no fields, so a listener
 * can tell the direction only by which class it receives. The constructor is protected, so only
 * subclasses or package code can build one.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer moved a whole file: the body shared by {@link FileTransferDownloadEvent} and
 * {@link FileTransferUploadEvent}.
 */
public abstract class FileTransferFileEvent extends EventObject {

    private final String filename;
    private final String localPath;
    private final long size;
    private final long time;

    protected FileTransferFileEvent(Object source, String filename, String localPath, long size, long time) {
        super(source);
        this.filename = filename;
        this.localPath = localPath;
        this.size = size;
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
