package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * POP session event that carries the host connected to.
 */
public class PopConnectedEvent extends EventObject {

    private final String host;

    public PopConnectedEvent(Object source, String host) {
        super(source);
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
