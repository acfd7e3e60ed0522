package com.elrorio.inet.sftp.impl;

/**
 * What an SFTP handle stands for: an open file or an open directory listing.
 */
public interface Operation {

    /**
     * Releases what the handle holds.
     */
    void close();
}
