package com.elrorio.inet.ftp;

/**
 * Fired when a file has moved between two servers.
 */
public class FxpEndEvent extends FxpEvent {

    public FxpEndEvent(Ftp source, Ftp destination, String filename) {
        super(source, destination, filename);
    }
}
