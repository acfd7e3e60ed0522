package com.elrorio.inet.pop;

import java.util.EventObject;

/**
 * POP session event that carries the command sent.
 */
public class PopCommandEvent extends EventObject {

    private final String command;

    public PopCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
