/*
 * Abstract base for requests that name a service and carry its descriptor of type T, both required
 * non-null. Subclasses choose the handler type H and supply accept. By default onNotHandled throws
 * RequestNotHandledException when no handler takes the request.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Request;

public abstract class ServiceRequest<T extends ServiceDescriptor, H extends Request.RequestHandler>
        implements Request<H> {

    private final String name;
    private final T descriptor;

    protected ServiceRequest(final String name, final T descriptor) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public T getDescriptor() {
        return descriptor;
    }

}
