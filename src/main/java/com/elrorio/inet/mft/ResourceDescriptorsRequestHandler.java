/*
 * Callback that receives a ResourceDescriptorsRequest with its context and may throw a
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ResourceDescriptorsRequestHandler extends Request.RequestHandler {

    void handle(ResourceDescriptorsRequest request, EventContext context) throws Request.RequestException;

}
