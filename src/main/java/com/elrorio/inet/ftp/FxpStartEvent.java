package com.elrorio.inet.ftp;

/**
 * Fired when a file starts to move between two servers.
 */
public class FxpStartEvent extends FxpEvent {

    public FxpStartEvent(Ftp source, Ftp destination, String filename) {
        super(source, destination, filename);
    }
}
