/*
 * Fills a GetEmailConfigurationRequest; its method declares no checked exception, matching that
 * request's accept.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EmailServiceControl extends Request.RequestHandler {

    void handleGetConfiguration(GetEmailConfigurationRequest request, EventContext context);
}
