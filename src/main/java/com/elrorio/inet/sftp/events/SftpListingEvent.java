/*
 * Hands listeners the listing of a remote directory as a raw, untyped Enumeration and dispatches
 * to the listed callback.
 */
package com.elrorio.inet.sftp.events;

import com.elrorio.inet.sftp.Sftp;

/**
 * Fired when a remote directory was listed.
 */
public class SftpListingEvent extends SftpEvent {

    private final java.util.Enumeration listing;

    public SftpListingEvent(Sftp source, java.util.Enumeration listing) {
        super(source);
        this.listing = listing;
    }

    /**
     * Returns the same Enumeration each time, so once one listener reads it, later readers find it
     * already advanced.
     */
    public java.util.Enumeration getListing() {
        return listing;
    }

    public void acceptListener(SftpListener listener) {
        listener.listed(this);
    }
}
