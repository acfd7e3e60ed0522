/*
 * Callback that receives a DomainStatisticsRequest with its event context; it may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DomainStatisticsRequestHandler extends Request.RequestHandler {
    void handle(DomainStatisticsRequest request, EventContext context) throws Request.RequestException;
}
