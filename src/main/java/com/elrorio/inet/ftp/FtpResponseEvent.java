package com.elrorio.inet.ftp;

/**
 * Fired when a reply of the server was read.
 */
public class FtpResponseEvent extends FtpEvent {

    private final String response;

    public FtpResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
