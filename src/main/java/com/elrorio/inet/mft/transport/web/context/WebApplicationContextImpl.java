/*
 * Holds the server's application context for the web application. The constructor rejects null
 * with Assert.notNull, and the final field keeps the same context afterwards.
 */
package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class WebApplicationContextImpl implements WebApplicationContext {
    private final EventContext applicationContext;

    public WebApplicationContextImpl(EventContext applicationContext) {
        Assert.notNull(applicationContext);
        this.applicationContext = applicationContext;
    }

    public EventContext getApplicationContext() {
        return applicationContext;
    }
}
