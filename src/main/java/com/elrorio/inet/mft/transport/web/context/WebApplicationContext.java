package com.elrorio.inet.mft.transport.web.context;

import com.elrorio.util.event.EventContext;

/**
 * What the web application knows of the server: its application context, kept as an attribute of the servlet
 * context under {@link #APPLICATION_CONTEXT_KEY}.
 */
public interface WebApplicationContext {
    String APPLICATION_CONTEXT_KEY = WebApplicationContext.class.getName();

    EventContext getApplicationContext();
}
