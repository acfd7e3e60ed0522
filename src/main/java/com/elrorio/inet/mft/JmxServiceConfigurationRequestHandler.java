/*
 * Overloaded callback taking either a JmxServiceConfigurationRequest or a
 * SetJmxServiceConfigurationRequest; only the second overload may throw Request.RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface JmxServiceConfigurationRequestHandler extends Request.RequestHandler {
    public void handle(JmxServiceConfigurationRequest request, EventContext context);

    public void handle(SetJmxServiceConfigurationRequest request, EventContext context) throws Request.RequestException;
}
