/*
 * Describes a WebDAV resource by its normalized URI, whether it is a collection, and its
 * properties keyed by property name. Instances are created only through the two factory methods,
 * and each starts with a resource-type property matching the collection flag.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav;

import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.DavProperty;
import com.elrorio.inet.mft.transport.web.storage.webdav.protocol.ResourceTypeProperty;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DavResource {

    public final URI         path;
    public final boolean     collection;
    private final Map<String, DavProperty<?>> properties;

    public static DavResource collection(URI path) {
        // Collections get a trailing slash, for example /docs becomes /docs/, so their paths stay
        // in one form.
        if(!path.toString().endsWith("/"))
            path = URI.create(path.toString() + "/");
        return new DavResource(path, true);
    }

    public static DavResource nonCollection(URI path) {
        return new DavResource(path, false);
      }

    private DavResource(URI path, boolean collection) {
        // normalize removes . and .. segments, for example /a/./b/../c becomes /a/c.
        this.path = path.normalize();
        this.collection = collection;
        properties = new HashMap<String, DavProperty<?>>();
        setProperty(new ResourceTypeProperty(collection));
    }

    public DavProperty<?> getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(DavProperty property) {
        // A property whose name already exists replaces the old one, so each name keeps at most
        // one value.
        this.properties.put(property.getName(), property);
    }

    public Iterator<DavProperty<?>> properties() {
        return properties.values().iterator();
    }

}
