/*
 * Request that hands a non-null JmxServiceConfiguration to a
 * JmxServiceConfigurationRequestHandler.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SetJmxServiceConfigurationRequest implements Request<JmxServiceConfigurationRequestHandler> {

    private final JmxServiceConfiguration configuration;

    public SetJmxServiceConfigurationRequest(JmxServiceConfiguration configuration) {
        // Checked up front so that handlers can call getConfiguration without a null test.
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(JmxServiceConfigurationRequestHandler handler, EventContext context) throws RequestException {
        // Returns true after the void handler call, so reaching a handler is always taken as
        // handled.
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        // An untaken configuration change surfaces as RequestNotHandledException.
        throw new RequestNotHandledException(this);
    }

    public JmxServiceConfiguration getConfiguration() {
        return configuration;
    }
}
