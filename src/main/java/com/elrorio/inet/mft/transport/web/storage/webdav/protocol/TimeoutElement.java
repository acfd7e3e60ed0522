package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * The timeout element of a lock: its time in milliseconds, written in seconds, or infinite where unknown.
 */
public class TimeoutElement extends XmlElement {
    public TimeoutElement(Long millis) {
        super("timeout", millis != null ? "Second-" + (millis / 1000) : "Infinite");
    }
}
