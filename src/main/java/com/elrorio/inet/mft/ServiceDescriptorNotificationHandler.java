/*
 * Callback that receives a ServiceDescriptorNotification with its context and may throw a
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ServiceDescriptorNotificationHandler extends Request.RequestHandler {

    void handle(ServiceDescriptorNotification request, EventContext context) throws Request.RequestException;

}
