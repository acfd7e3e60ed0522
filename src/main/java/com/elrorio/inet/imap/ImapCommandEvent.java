package com.elrorio.inet.imap;

import java.util.EventObject;

/**
 * IMAP session event that carries the command sent.
 */
public class ImapCommandEvent extends EventObject {

    private final String command;

    public ImapCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
