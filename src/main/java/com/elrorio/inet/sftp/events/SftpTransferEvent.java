package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a file was moved between the client and the server: the body shared by {@link SftpDownloadEvent} and
 * {@link SftpUploadEvent}.
 */
public abstract class SftpTransferEvent extends SftpEvent {

    private final String fileName;
    private final String remoteDir;
    private final String localPath;
    private final long size;
    private final long duration;

    protected SftpTransferEvent(Sftp source, String fileName, String remoteDir, String localPath, long size, long duration) {
        super(source);
        this.fileName = fileName;
        this.remoteDir = remoteDir;
        this.localPath = localPath;
        this.size = size;
        this.duration = duration;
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

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
