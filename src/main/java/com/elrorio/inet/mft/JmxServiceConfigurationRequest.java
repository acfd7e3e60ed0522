/*
 * Fetches a JmxServiceConfiguration: a handler given this request in accept stores the value with
 * setJmxServiceConfiguration, and callers read it back with the getter.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class JmxServiceConfigurationRequest implements Request<JmxServiceConfigurationRequestHandler> {

    /**
     * Null until the setter runs; the setter passes its argument to Assert.notNull first.
     */
    private JmxServiceConfiguration jmxServiceConfiguration;

    @Override
    public boolean accept(JmxServiceConfigurationRequestHandler handler, EventContext context) throws Request.RequestException {
        // accept returns true once handle completes.
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public JmxServiceConfiguration getJmxServiceConfiguration() {
        return jmxServiceConfiguration;
    }

    public void setJmxServiceConfiguration(JmxServiceConfiguration jmxServiceConfiguration) {
        Assert.notNull(jmxServiceConfiguration);
        this.jmxServiceConfiguration = jmxServiceConfiguration;
    }
}
