package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * The prop element: the properties of a resource.
 */
public class PropElement extends XmlElement {
    public PropElement(DavProperty... properties) {
        super("prop");
        for (DavProperty property : properties) {
            children.add(property.toXml());
        }
    }
}
