/*
 * Captures one transfer's state for listeners: the file (name, remote directory, local path), an
 * int mode and three byte counts. Every value is fixed at construction and dispatched to the
 * progress callback.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a transfer made progress.
 */
public class SftpProgressEvent extends SftpEvent {

    private final String fileName;
    private final String remoteDir;
    private final String localPath;
    private final int mode;
    private final long transferredBytes;
    private final long readBytes;
    private final long fileSize;

    /**
     * All values are stored as passed, and nothing relates the byte counts to fileSize. A listener
     * that computes a percentage must itself guard against a fileSize of zero.
     */
    public SftpProgressEvent(Sftp source, String fileName, String remoteDir, String localPath, int mode, long transferredBytes, long readBytes, long fileSize) {
        super(source);
        this.fileName = fileName;
        this.remoteDir = remoteDir;
        this.localPath = localPath;
        this.mode = mode;
        this.transferredBytes = transferredBytes;
        this.readBytes = readBytes;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getMode() {
        return mode;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getReadBytes() {
        return readBytes;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void acceptListener(SftpListener listener) {
        listener.progress(this);
    }
}
