/*
 * Carries the host name an Sftp client connected to; acceptListener routes it to the listener's
 * connected callback, so callers need no type checks.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when the client connected to a server.
 */
public class SftpConnectedEvent extends SftpEvent {

    private final String hostname;

    public SftpConnectedEvent(Sftp source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void acceptListener(SftpListener listener) {
        listener.connected(this);
    }
}
