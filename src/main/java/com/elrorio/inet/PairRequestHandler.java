package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request handler interface.
 */
public interface PairRequestHandler extends Request.RequestHandler {

    /**
     * Handles pair request.
     * @param request request
     * @param context context
     * @throws com.elrorio.util.event.Request.RequestException on request error
     */
    void handle(PairRequest request, EventContext context) throws Request.RequestException;
}
