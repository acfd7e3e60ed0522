package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler4 extends Request.RequestHandler {

    boolean handle(ServiceDescriptorRequest3 request, EventContext context) throws Request.RequestException;

}
