/*
 * Asks a UriRequestHandler for a URI. The enabled flag is fixed by the caller at construction, and
 * the handler answers by calling setUri before the caller reads getUri.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.net.URI;

public class UriRequest implements Request<UriRequestHandler> {

    private final boolean enabled;
    private URI uri;

    public UriRequest(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Null until a handler has called setUri.
     */
    public URI getUri() {
        return uri;
    }

    /**
     * Guarded by Assert.notNull before the URI is stored.
     */
    public void setUri(URI uri) {
        Assert.notNull(uri);

        this.uri = uri;
    }

    /**
     * Returns true once handleUriRequest returns, even if no URI was set.
     */
    public boolean accept(UriRequestHandler handler, EventContext context) throws RequestException {
        handler.handleUriRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

}
