/*
 * Request that names a service to stop, together with its ServiceDescriptor, and hands itself to a
 * ConfigurationListener.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceStopRequest implements Request<ConfigurationListener> {

    private final String name;
    private final ServiceDescriptor descriptor;

    public ServiceStopRequest(String name, ServiceDescriptor descriptor) {
        this.name = name;
        this.descriptor = descriptor;
    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean accept(ConfigurationListener handler, EventContext context) throws RequestException {
        // Passes on the listener's own boolean, so a listener can decline by returning false,
        // unlike requests whose accept always returns true.
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        // A stop request that no listener takes is reported by throwing RequestNotHandledException
        // carrying this request.
        throw new RequestNotHandledException(this);
    }
}
