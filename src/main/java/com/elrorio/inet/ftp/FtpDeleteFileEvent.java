/*
 * Carries the name of a deleted remote file and a remote directory to handlers of FTP client
 * events, both stored as given and never changed.
 */
package com.elrorio.inet.ftp;

/**
 * Fired when a remote file was deleted.
 */
public class FtpDeleteFileEvent extends FtpEvent {

    private final String file;
    private final String remoteDir;

    public FtpDeleteFileEvent(Object source, String file, String remoteDir) {
        super(source);
        this.file = file;
        this.remoteDir = remoteDir;
    }

    public String getFile() {
        return file;
    }

    public String getRemoteDir() {
        return remoteDir;
    }
}
