/*
 * Handles a variable request, the handler type to which VariableRequest dispatches itself.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface VariableHandler extends Request.RequestHandler {

    void handle(VariableRequest request, EventContext context) throws Request.RequestException;
}
