/*
 * Immutable event holding the text of one command a transfer sent, fixed at construction alongside
 * its source object.
 */
package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * The transfer sent a command.
 */
public class FileTransferCommandEvent extends EventObject {

    private final String command;

    public FileTransferCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
