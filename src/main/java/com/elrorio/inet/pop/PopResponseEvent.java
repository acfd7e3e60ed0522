package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * POP session event that carries the reply received.
 */
public class PopResponseEvent extends EventObject {

    private final String response;

    public PopResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
