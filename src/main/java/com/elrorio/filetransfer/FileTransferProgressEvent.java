/*
 * Immutable progress snapshot for one file: its name, absolute path, bytes moved so far and total
 * bytes. An int mode carries the direction, which the class comment gives as 0 for upload and 1
 * for download. For example, bytes 512 with totalBytes 2048 means a quarter of the file has been
 * moved.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer moved bytes of a file (mode 0 upload, 1 download).
 */
public class FileTransferProgressEvent extends EventObject {

    private final String filename;
    private final String absolutePath;
    private final long bytes;
    private final long totalBytes;
    /**
     * Taken as given; nothing here checks that it is 0 or 1.
     */
    private final int mode;

    public FileTransferProgressEvent(Object source, String filename, String absolutePath, long bytes, long totalBytes, int mode) {
        super(source);
        this.filename = filename;
        this.absolutePath = absolutePath;
        this.bytes = bytes;
        this.totalBytes = totalBytes;
        this.mode = mode;
    }

    public String getFilename() {
        return filename;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public int getMode() {
        return mode;
    }
}
