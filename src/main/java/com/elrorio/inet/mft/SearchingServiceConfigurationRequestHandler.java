/*
 * Callback that receives a SearchingServiceConfigurationRequest with its event context and may
 * throw Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SearchingServiceConfigurationRequestHandler extends Request.RequestHandler {
    public void handle(SearchingServiceConfigurationRequest request, EventContext context) throws Request.RequestException;
}
