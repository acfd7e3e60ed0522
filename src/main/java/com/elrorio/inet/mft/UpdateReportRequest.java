/*
 * Request that carries a Report to update under a name to a ReportRequestListener, with no result
 * field to read back.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class UpdateReportRequest implements Request<ReportRequestListener> {

    private final String name;
    private final Report report;

    public UpdateReportRequest(String name, Report report) {
        this.name = name;
        this.report = report;
    }

    public String getName() {
        return name;
    }

    public Report getReport() {
        return report;
    }

    /**
     * Returns true after the void listener call, so failure shows only as a RequestException, and
     * an untaken request throws RequestNotHandledException.
     */
    public boolean accept(ReportRequestListener handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }
}
