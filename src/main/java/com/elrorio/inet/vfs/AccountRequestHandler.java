package com.elrorio.inet.vfs;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Callback for accepting account request.
 */
public interface AccountRequestHandler extends Request.RequestHandler
{
    /**
     * Handles <Code>AccountRequest</Code>.
     * @param request The request to handle.
     * @param context an event's context
     * @throws com.elrorio.util.event.Request.RequestException if handling failed
     */
    void handle(AccountRequest request, EventContext context)
            throws Request.RequestException;
}
