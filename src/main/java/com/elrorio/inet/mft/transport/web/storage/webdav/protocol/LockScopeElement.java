/*
 * Builds a lockscope element with one child: shared for a Shared scope, and exclusive for any
 * other scope, null included.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

import com.elrorio.inet.mft.transport.web.storage.webdav.Lock;

/**
 * The lockscope element: exclusive or shared.
 */
public class LockScopeElement extends XmlElement {
    public LockScopeElement(Lock.Scope scope) {
        super("lockscope", new XmlElement(scope == Lock.Scope.Shared ? "shared" : "exclusive"));
    }
}
