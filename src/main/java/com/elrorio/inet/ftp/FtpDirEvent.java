package com.elrorio.inet.ftp;

/**
 * Fired when a remote directory was created or deleted: the body shared by {@link FtpCreateDirEvent} and
 * {@link FtpDeleteDirEvent}.
 */
public abstract class FtpDirEvent extends FtpEvent {

    private final String dir;
    private final String remoteDir;

    protected FtpDirEvent(Object source, String dir, String remoteDir) {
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
