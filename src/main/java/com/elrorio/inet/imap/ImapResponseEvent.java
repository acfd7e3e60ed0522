package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * IMAP session event that carries the reply received.
 */
public class ImapResponseEvent extends EventObject {

    private final String response;

    public ImapResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
