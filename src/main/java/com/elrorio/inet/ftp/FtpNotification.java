package com.elrorio.inet.ftp;

/**
 * A notice of an FTP client to its handlers.
 */
public class FtpNotification extends FtpEvent {

    public FtpNotification(Object source) {
        super(source);
    }
}
