/*
 * Records one WebDAV lock. Path, token and depth are fixed and checked to be non-null when the
 * lock is built. Timeout, scope, type and owner are public mutable fields that stay null until
 * they are set.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav;

import com.elrorio.util.Assert;
import com.elrorio.util.Timeout;

/**
 * A WebDAV lock on a resource path.
 */
public class Lock {
    public enum Scope {
        Exclusive,
        Shared
    }

    public enum Type {
        Write
    }

    public final String path;
    public final String token;
    public final Depth depth;
    public Timeout timeout;
    public Scope scope;
    public Type type;
    public String owner;

    public Lock(String path, String token, Depth depth) {
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(token);
        this.token = token;
        Assert.notNull(depth);
        this.depth = depth;
    }
}
