package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
 * SMTP session event that carries the host disconnected from.
 */
public class DisconnectedEvent extends EventObject {

    private final String host;

    public DisconnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
