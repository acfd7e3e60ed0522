package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Callback for accepting access request.
 */
public interface AccessRequestHandler extends Request.RequestHandler
{
    /**
     * Handles <Code>AccessRequest</Code>.
     * @param request The request to handle.
     * @param context an event's context
     * @throws com.elrorio.util.event.Request.RequestException if handling failed
     */
    void handle(AccessRequest request, EventContext context)
            throws Request.RequestException;
}
