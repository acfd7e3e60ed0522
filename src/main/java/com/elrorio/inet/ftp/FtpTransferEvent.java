package com.elrorio.inet.ftp;

/**
 * Fired when a file was moved between the client and the server: the body shared by {@link FtpDownloadEvent} and
 * {@link FtpUploadEvent}.
 */
public abstract class FtpTransferEvent extends FtpEvent {

    private final String remoteFile;
    private final String remoteDir;
    private final String localPath;
    private final long bytes;
    private final long elapsedTime;

    protected FtpTransferEvent(Object source, String remoteFile, String remoteDir, String localPath, long bytes, long elapsedTime) {
        super(source);
        this.remoteFile = remoteFile;
        this.remoteDir = remoteDir;
        this.localPath = localPath;
        this.bytes = bytes;
        this.elapsedTime = elapsedTime;
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getBytes() {
        return bytes;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
