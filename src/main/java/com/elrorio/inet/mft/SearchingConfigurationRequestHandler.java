/*
 * Callback that receives a SearchingConfigurationRequest with its context and may throw a
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SearchingConfigurationRequestHandler extends Request.RequestHandler {

    void handle(SearchingConfigurationRequest request, EventContext context) throws Request.RequestException;

}
