package com.elrorio.inet.ftp;

/**
 * Fired when the connection to a server was lost.
 */
public class FtpConnectionLostEvent extends FtpEvent {

    private final String host;

    public FtpConnectionLostEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
