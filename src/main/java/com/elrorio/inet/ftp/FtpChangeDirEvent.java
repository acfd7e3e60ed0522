package com.elrorio.inet.ftp;

/**
 * Fired when the remote working directory changed.
 */
public class FtpChangeDirEvent extends FtpEvent {

    private final String dir;

    public FtpChangeDirEvent(Object source, String dir) {
        super(source);
        this.dir = dir;
    }

    public String getDir() {
        return dir;
    }
}
