/*
 * Contract for receiving a SetIpAccessRulesRequest; it returns nothing, so the request itself
 * reports handled.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface SetIpAccessRulesRequestHandler extends Request.RequestHandler {

    void handle(SetIpAccessRulesRequest request, EventContext context) throws Request.RequestException;

}
