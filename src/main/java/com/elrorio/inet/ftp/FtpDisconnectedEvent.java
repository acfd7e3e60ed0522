package com.elrorio.inet.ftp;

/**
 * Fired when the client has disconnected from a server.
 */
public class FtpDisconnectedEvent extends FtpEvent {

    private final String host;

    public FtpDisconnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
