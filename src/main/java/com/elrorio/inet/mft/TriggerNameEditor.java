/*
 * Request handler contract that receives an EmailFileRequest with its context and may fail with
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface TriggerNameEditor extends Request.RequestHandler {

    void handle(EmailFileRequest request, EventContext context) throws Request.RequestException;
}
