/*
 * Callback that ManagementAccessConfigurationRequest.accept invokes with the request and event
 * context; implementations may throw RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ManagementAccessConfigurationRequestHandler extends Request.RequestHandler {

    void handle(ManagementAccessConfigurationRequest request, EventContext context) throws Request.RequestException;

}
