/*
 * Carries the old and new name of a renamed remote file and a remote directory to handlers of FTP
 * client events, all three stored as given.
 */
package com.elrorio.inet.ftp;

/**
 * Fired when a remote file was renamed.
 */
public class FtpRenameFileEvent extends FtpEvent {

    private final String from;
    private final String to;
    private final String remoteDir;

    public FtpRenameFileEvent(Object source, String from, String to, String remoteDir) {
        super(source);
        this.from = from;
        this.to = to;
        this.remoteDir = remoteDir;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getRemoteDir() {
        return remoteDir;
    }
}
