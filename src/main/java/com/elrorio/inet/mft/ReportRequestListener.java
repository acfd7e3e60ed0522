/*
 * Receives an UpdateReportRequest with its event context; returns nothing and may throw
 * RequestException.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ReportRequestListener extends Request.RequestHandler {

    void handle(UpdateReportRequest request, EventContext context) throws Request.RequestException;
}
