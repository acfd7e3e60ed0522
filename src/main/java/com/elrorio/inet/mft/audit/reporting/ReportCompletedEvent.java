/*
 * Tells handlers that a report run has finished, carrying the report and whether it succeeded. It
 * dispatches to handlers that implement its nested Handler interface.
 */
package com.elrorio.inet.mft.audit.reporting;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ReportCompletedEvent extends AbstractDomainEvent {

    private final Report report;
    private final boolean success;

    public ReportCompletedEvent(EventContext context, Report report, boolean success) {
        super(context);
        this.report = report;
        this.success = success;
    }

    public Report getReport() {
        return report;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The handler must implement ReportCompletedEvent.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ReportCompletedEvent event);
    }
}
