/*
 * Callback that receives a NamedValuesRequest with its context and may throw a RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface NamedValuesRequestHandler extends Request.RequestHandler {

    void listGroupMembers(NamedValuesRequest request, EventContext context) throws Request.RequestException;

}
