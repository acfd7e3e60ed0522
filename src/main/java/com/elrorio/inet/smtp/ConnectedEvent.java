package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
 * SMTP session event that carries the host connected to.
 */
public class ConnectedEvent extends EventObject {

    private final String host;

    public ConnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
