/*
 * Request handler contract that processes a TransferRequest within an EventContext and reports
 * failure as Request.RequestException.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface EventRequestHandler extends Request.RequestHandler {

    void handle(TransferRequest event, EventContext context) throws Request.RequestException;

}
