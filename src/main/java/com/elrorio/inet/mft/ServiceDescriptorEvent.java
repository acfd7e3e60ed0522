package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorEvent implements Request<ServiceDescriptorEvent.Handler> {

    private final ServiceDescriptor descriptor;

    public ServiceDescriptorEvent(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean accept(Handler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
        // every handler has its part in it: none needs to take it
    }

    public interface Handler extends Request.RequestHandler {

        void handle(ServiceDescriptorEvent request, EventContext context) throws Request.RequestException;
    }
}
