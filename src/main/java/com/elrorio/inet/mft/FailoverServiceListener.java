/*
 * Answers a FailoverConfigurationRequest; its method declares no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface FailoverServiceListener extends Request.RequestHandler {

    void respondWithConfiguration(FailoverConfigurationRequest request, EventContext context);
}
