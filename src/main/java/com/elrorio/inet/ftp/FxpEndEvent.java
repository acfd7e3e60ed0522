package com.elrorio.inet.ftp;

import java.util.EventObject;

/**
 * Fired when a file has moved between two servers.
 */
public class FxpEndEvent extends EventObject {

    private final Ftp destination;
    private final String filename;

    public FxpEndEvent(Ftp source, Ftp destination, String filename) {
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
