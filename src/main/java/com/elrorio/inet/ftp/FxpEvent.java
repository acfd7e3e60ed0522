package com.elrorio.inet.ftp;

import java.util.EventObject;

/**
 * Fired when a file moves between two servers; its source is the client of the server the file comes from.
 */
public abstract class FxpEvent extends EventObject {

    private final Ftp destination;
    private final String filename;

    protected FxpEvent(Ftp source, Ftp destination, String filename) {
        super(source);
        this.destination = destination;
        this.filename = filename;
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
}
