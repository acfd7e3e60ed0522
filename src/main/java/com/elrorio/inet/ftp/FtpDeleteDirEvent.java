package com.elrorio.inet.ftp;

/**
 * Fired when a remote directory was deleted.
 */
public class FtpDeleteDirEvent extends FtpDirEvent {

    public FtpDeleteDirEvent(Object source, String dir, String remoteDir) {
        super(source, dir, remoteDir);
    }
}
