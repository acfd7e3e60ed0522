/*
 * Holds an image's name and bytes, with its last-modified time kept separately. That time is 0
 * until setLastModified is called.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.util.Assert;

/**
 * An image of a domain's web pages.
 */
public class DomainImage {
    private final String name;
    private final byte[] data;
    private long lastModified;

    public DomainImage(String name, byte[] data) {
        Assert.notNull(data);
        this.name = name;
        // The array is stored as passed in, not copied, so later changes by the caller show
        // through getData().
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
