package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import java.net.URI;

/**
 * The response element of a multistatus: a resource and the status of its properties.
 */
public class ResponseElement extends XmlElement {
    public ResponseElement(URI path, PropStatElement... propStats) {
        super("response", new HrefElement(path));
        for (PropStatElement propStat : propStats) {
            children.add(propStat);
        }
    }
}
