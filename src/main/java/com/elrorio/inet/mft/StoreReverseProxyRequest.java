/*
 * Request that carries a ResourceDescriptor for a reverse proxy to store under a named domain to
 * handlers of its nested Handler type.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StoreReverseProxyRequest implements Request<StoreReverseProxyRequest.Handler> {

    private final String domainName;
    private final ResourceDescriptor proxy;

    /**
     * No null checks are made, so domainName and proxy reach handlers exactly as passed, null
     * included.
     */
    public StoreReverseProxyRequest(String domainName, ResourceDescriptor proxy) {
        this.domainName = domainName;
        this.proxy = proxy;
    }

    public String getDomainName() {
        return domainName;
    }

    public ResourceDescriptor getProxy() {
        return proxy;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        // Returns true once the handler returns, so only a RequestException from the handler marks
        // failure.
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        // If no handler takes it, the request fails with RequestNotHandledException instead of
        // being dropped.
        throw new RequestNotHandledException(this);
    }

    /**
     * The nested contract keeps the handler type next to the one request it serves.
     */
    public interface Handler extends Request.RequestHandler {

        void handle(StoreReverseProxyRequest request, EventContext context) throws Request.RequestException;
    }
}
