/*
 * Holds one endpoint's id, host, path, user and URI in public final fields. Each is checked before
 * it is stored: id, path and uri with notNull, and host and user with isValidString.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;

import java.net.URI;

class ServiceEndpoint {

    public final String id;
    public final String host;
    public final String path;
    public final String user;
    public final URI uri;

    ServiceEndpoint(final String id, final String host, final String path, final String user, final URI uri) {
        Assert.notNull(id);
        this.id = id;
        Assert.isValidString(host);
        this.host = host;
        Assert.notNull(path);
        this.path = path;
        Assert.isValidString(user);
        this.user = user;
        Assert.notNull(uri);
        this.uri = uri;
    }

}
