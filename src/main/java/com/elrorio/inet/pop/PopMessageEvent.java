/*
 * Carries a retrieved EmailMessage to POP listeners; the source must be non-null, because
 * EventObject rejects a null source.
 */
package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;

import java.util.EventObject;

/**
 * Tells that a message was retrieved.
 */
public class PopMessageEvent extends EventObject {

    private final EmailMessage message;

    public PopMessageEvent(Object source, EmailMessage message) {
        super(source);
        this.message = message;
    }

    public EmailMessage getMessage() {
        return message;
    }
}
