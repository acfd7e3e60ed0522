package com.elrorio.inet.smtp;

import java.util.EventObject;

/**
 * SMTP session event that carries the command sent.
 */
public class CommandSentEvent extends EventObject {

    private final String command;

    public CommandSentEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
