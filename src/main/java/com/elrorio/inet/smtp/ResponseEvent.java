package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
 * SMTP session event that carries the reply received.
 */
public class ResponseEvent extends EventObject {

    private final String response;

    public ResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
