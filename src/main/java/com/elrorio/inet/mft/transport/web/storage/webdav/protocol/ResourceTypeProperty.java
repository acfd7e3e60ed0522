/*
 * Writes the resourcetype property as an element holding an empty collection child when the value
 * is true, and as an empty element otherwise.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * The resourcetype property: a collection or not.
 */
public class ResourceTypeProperty extends BaseDavProperty<Boolean> {
    public ResourceTypeProperty(boolean collection) {
        super(RESOURCE_TYPE, collection);
    }

    @Override
    public XmlElement toXml() {
        return value ? new XmlElement(name, new XmlElement("collection")) : new XmlElement(name);
    }
}
