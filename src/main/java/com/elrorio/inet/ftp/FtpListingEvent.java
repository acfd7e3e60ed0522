/*
 * Carries the listed remote files as the very Enumeration it was given; getFiles returns that same
 * object, so all handlers share one pass over it.
 */
package com.elrorio.inet.ftp;

import java.util.Enumeration;

/**
 * Fired when a remote directory was listed.
 */
public class FtpListingEvent extends FtpEvent {

    private final Enumeration files;

    public FtpListingEvent(Object source, Enumeration files) {
        super(source);
        this.files = files;
    }

    public Enumeration getFiles() {
        return files;
    }
}
