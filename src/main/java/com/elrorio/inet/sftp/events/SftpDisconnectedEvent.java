/*
 * Carries the host name an Sftp client disconnected from; acceptListener routes it to the
 * listener's disconnected callback, which mirrors connected.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when the client disconnected from a server.
 */
public class SftpDisconnectedEvent extends SftpEvent {

    private final String hostname;

    public SftpDisconnectedEvent(Sftp source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void acceptListener(SftpListener listener) {
        listener.disconnected(this);
    }
}
