/*
 * Wraps a required FailoverServiceConfiguration and passes it to a FailoverRequestHandler through
 * handleConfigurationUpdate. accept returns true once the handler returns without throwing. If no
 * handler is reached, onNotHandled throws RequestNotHandledException, so an unapplied update
 * raises an error.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FailoverRequest implements Request<FailoverRequestHandler> {

    private final FailoverServiceConfiguration configuration;

    public FailoverRequest(FailoverServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public boolean accept(FailoverRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.handleConfigurationUpdate(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

}
