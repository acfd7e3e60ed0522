package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * The propstat element: properties of a resource with the HTTP status they share.
 */
public class PropStatElement extends XmlElement {
    public PropStatElement(int status, DavProperty... properties) {
        super("propstat", new PropElement(properties), new StatusElement(status));
    }

    /** The status element: an HTTP status line. */
    static class StatusElement extends XmlElement {
        StatusElement(int status) {
            super("status", "HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Not Found"));
        }
    }
}
