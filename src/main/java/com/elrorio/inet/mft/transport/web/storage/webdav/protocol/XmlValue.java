package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

/**
 * A value that is written as an XML element.
 */
public interface XmlValue {
    XmlElement toXml();
}
