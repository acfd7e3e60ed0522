/*
 * Receives a SelfRegistrationConfigurationRequest with its context and returns a boolean; declares
 * no checked exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SelfRegistrationConfigurationRequestHandler extends Request.RequestHandler {

    boolean handle(final SelfRegistrationConfigurationRequest request, final EventContext ctx);

}
