package com.elrorio.inet.ftp;

/**
 * Fired when the client has connected to a server.
 */
public class FtpConnectedEvent extends FtpEvent {

    private final String host;

    public FtpConnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
