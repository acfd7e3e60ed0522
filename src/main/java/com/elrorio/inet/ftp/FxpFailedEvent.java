package com.elrorio.inet.ftp;

/**
 * Fired when a file could not move between two servers.
 */
public class FxpFailedEvent extends FxpEvent {

    private final Exception exception;

    public FxpFailedEvent(Ftp source, Ftp destination, String filename, Exception exception) {
        super(source, destination, filename);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
