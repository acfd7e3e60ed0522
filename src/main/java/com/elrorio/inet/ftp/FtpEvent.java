package com.elrorio.inet.ftp;

import java.util.EventObject;

/**
 * An event of an FTP client; its source is the client.
 */
public class FtpEvent extends EventObject {

    public FtpEvent(Object source) {
        super(source);
    }

    /**
     * Hands this event to a handler.
     */
    public void accept(FtpEventHandler handler) {
        handler.onFtpEvent(this);
    }
}
