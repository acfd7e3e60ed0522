/*
 * Reports how far a file transfer has got: the file names, a direction code and three byte counts,
 * all fixed at construction and read through getters.
 */
package com.elrorio.inet.ftp;

/**
 * Fired while a file is transferred.
 */
public class FtpProgressEvent extends FtpEvent {

    private final String remoteFile;
    private final String localPath;
    private final String remotePath;
    private final int direction;
    private final long transferred;
    private final long lastTransfer;
    /**
     * Each count is a long, so sizes beyond the range of an int fit without overflow.
     */
    private final long total;

    public FtpProgressEvent(Object source, String remoteFile, String localPath, String remotePath, int direction, long transferred, long lastTransfer, long total) {
        super(source);
        this.remoteFile = remoteFile;
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.direction = direction;
        this.transferred = transferred;
        this.lastTransfer = lastTransfer;
        this.total = total;
    }

    /**
     * For callers with no remote path: delegates to the full constructor with remotePath null, so
     * getRemotePath returns null for such events.
     */
    public FtpProgressEvent(Object source, String remoteFile, String localPath, int direction, long transferred,
                            long lastTransfer, long total) {
        this(source, remoteFile, localPath, null, direction, transferred, lastTransfer, total);
    }

    public String getRemoteFile() {
        return remoteFile;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public int getDirection() {
        return direction;
    }

    public long getTransferred() {
        return transferred;
    }

    public long getLastTransfer() {
        return lastTransfer;
    }

    public long getTotal() {
        return total;
    }
}
