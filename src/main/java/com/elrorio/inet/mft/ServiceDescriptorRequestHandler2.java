/*
 * Callback that ServiceDescriptorRequest.accept calls with the request holding the descriptor.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorRequestHandler2 extends Request.RequestHandler {
    void onDescriptorUpdate(ServiceDescriptorRequest request, EventContext context) throws Request.RequestException;
}
