package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * POP session event that carries the host disconnected from.
 */
public class PopDisconnectedEvent extends EventObject {

    private final String host;

    public PopDisconnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
