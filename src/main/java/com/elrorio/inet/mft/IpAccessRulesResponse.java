/*
 * Receives each IpAccessRulesRequest dispatched to it and may fail it with RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface IpAccessRulesResponse extends Request.RequestHandler {

    void handle(IpAccessRulesRequest request, EventContext context) throws Request.RequestException;
}
