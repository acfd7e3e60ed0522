package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

/**
 * The locktype element; WebDAV knows write locks only.
 */
public class LockTypeElement extends XmlElement {
    public LockTypeElement(Lock.Type type) {
        super("locktype", new XmlElement("write"));
    }
}
