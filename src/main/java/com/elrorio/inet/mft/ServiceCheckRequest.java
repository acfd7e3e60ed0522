package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceCheckRequest implements Request<Request.RequestHandler> {

    private final ServiceDescriptor descriptor;

    public ServiceCheckRequest(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean accept(Request.RequestHandler handler, EventContext context) throws RequestException {
        ((ServiceCheckRequestHandler) handler).handleServiceCheckRequest(this, context);
        return true;
    }

    /** posted as the first commit's service events are, to whoever checks a start: a program without a licence
     * service (the log backup) starts its services as it did */
    public void onNotHandled() throws RequestException {
    }
}
