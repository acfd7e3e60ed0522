package com.elrorio.inet.ftp;

/**
 * Fired when a command was sent to the server.
 */
public class FtpCommandEvent extends FtpEvent {

    private final String command;

    public FtpCommandEvent(Object source, String command) {
        super(source);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
