package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DescriptorRequestHandler extends Request.RequestHandler {

    void handle(final AccountQuotasRequest request, final EventContext ctx) throws Request.RequestException;

}
