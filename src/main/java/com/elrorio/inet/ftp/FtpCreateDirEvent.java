package com.elrorio.inet.ftp;

/**
 * Fired when a remote directory was created.
 */
public class FtpCreateDirEvent extends FtpDirEvent {

    public FtpCreateDirEvent(Object source, String dir, String remoteDir) {
        super(source, dir, remoteDir);
    }
}
