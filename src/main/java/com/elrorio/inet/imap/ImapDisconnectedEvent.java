package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * IMAP session event that carries the host disconnected from.
 */
public class ImapDisconnectedEvent extends EventObject {

    private final String host;

    public ImapDisconnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
