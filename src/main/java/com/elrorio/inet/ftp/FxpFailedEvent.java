package com.elrorio.inet.ftp;

import java.util.EventObject;

/**
 * Fired when a file could not move between two servers.
 */
public class FxpFailedEvent extends EventObject {

    private final Ftp destination;
    private final String filename;
    private final Exception exception;

    public FxpFailedEvent(Ftp source, Ftp destination, String filename, Exception exception) {
        super(source);
        this.destination = destination;
        this.filename = filename;
        this.exception = exception;
    }

    public Ftp getSourceClient() {
        return (Ftp) getSource();
    }

    public Ftp getDestinationClient() {
        return destination;
    }

    public String getFilename() {
        return filename;
    }

    public Exception getException() {
        return exception;
    }
}
