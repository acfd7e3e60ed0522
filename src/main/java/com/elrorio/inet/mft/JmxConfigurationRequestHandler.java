/*
 * Single-method callback receiving a JmxServiceConfigurationRequest, with no checked exceptions
 * declared.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface JmxConfigurationRequestHandler extends Request.RequestHandler {
    public void handle(JmxServiceConfigurationRequest request, EventContext context);
}
