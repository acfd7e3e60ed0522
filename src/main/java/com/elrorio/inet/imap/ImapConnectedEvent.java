package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * IMAP session event that carries the host connected to.
 */
public class ImapConnectedEvent extends EventObject {

    private final String host;

    public ImapConnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
