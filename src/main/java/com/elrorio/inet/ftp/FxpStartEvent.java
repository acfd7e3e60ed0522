package com.elrorio.inet.ftp;

import java.util.EventObject;

/**
 * Fired when a file starts to move between two servers.
 */
public class FxpStartEvent extends EventObject {

    private final Ftp destination;
    private final String filename;

    public FxpStartEvent(Ftp source, Ftp destination, String filename) {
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
