/*
 * Contract for storing an account template from a StoreAccountTemplateRequest; being void, it
 * signals failure only through RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StoreAccountTemplateRequestHandler extends Request.RequestHandler {

    void handle(StoreAccountTemplateRequest request, EventContext context) throws Request.RequestException;

}
