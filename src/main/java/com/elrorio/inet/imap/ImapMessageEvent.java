/*
 * Event object announcing that an EmailMessage was retrieved; the source is whatever object fires
 * it.
 */
package com.elrorio.inet.imap;

import com.elrorio.inet.email.EmailMessage;

import java.util.EventObject;

/**
 * Tells that a message was retrieved.
 */
public class ImapMessageEvent extends EventObject {

    private final EmailMessage message;

    public ImapMessageEvent(Object source, EmailMessage message) {
        super(source);
        this.message = message;
    }

    public EmailMessage getMessage() {
        // Returns the same reference given to the constructor.
        return message;
    }
}
