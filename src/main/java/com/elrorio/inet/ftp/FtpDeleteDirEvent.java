package com.elrorio.inet.ftp;

/**
 * Fired when a remote directory was deleted.
 */
public class FtpDeleteDirEvent extends FtpEvent {

    private final String dir;
    private final String remoteDir;

    public FtpDeleteDirEvent(Object source, String dir, String remoteDir) {
        super(source);
        this.dir = dir;
        this.remoteDir = remoteDir;
    }

    public String getDir() {
        return dir;
    }

    public String getRemoteDir() {
        return remoteDir;
    }
}
