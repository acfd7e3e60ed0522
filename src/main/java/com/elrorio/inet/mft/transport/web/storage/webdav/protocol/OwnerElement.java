package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * The owner element of a lock.
 */
public class OwnerElement extends XmlElement {
    public OwnerElement(String owner) {
        super("owner", owner);
    }
}
