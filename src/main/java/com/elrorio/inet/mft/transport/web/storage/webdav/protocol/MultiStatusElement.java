package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * The multistatus element: the root of a PROPFIND response, in the DAV namespace.
 */
public class MultiStatusElement extends XmlElement {
    public MultiStatusElement(ResponseElement... responses) {
        super("multistatus", responses);
        namespace = "DAV:";
    }
}
