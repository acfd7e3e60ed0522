/*
 * Takes a named-value request with its event context, and may fail with a request exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DlpRuleListResponse extends Request.RequestHandler {

    void handle(NamedValueRequest request, EventContext context) throws Request.RequestException;
}
