/*
 * Callback called by StringPairRequest.accept with the request and event context; accept then
 * returns true.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface StringPairRequestHandler extends Request.RequestHandler {

    void onStringPairRequest(StringPairRequest request, EventContext context) throws Request.RequestException;
}
