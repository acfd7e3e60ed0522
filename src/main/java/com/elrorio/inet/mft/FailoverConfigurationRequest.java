/*
 * Fetches the failover service configuration: accept casts the handler to FailoverServiceListener,
 * which is expected to store its answer with setConfiguration. The caller then reads it with
 * getConfiguration. A handler of another type throws ClassCastException, and an unhandled request
 * throws RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FailoverConfigurationRequest implements Request<Request.RequestHandler> {

    /**
     * Null until a handler sets it.
     */
    private FailoverServiceConfiguration configuration;

    public FailoverServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(FailoverServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    public boolean accept(Request.RequestHandler handler, EventContext context) throws RequestException {
        ((FailoverServiceListener) handler).respondWithConfiguration(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
