/*
 * Passes one log record, stored as given, to handlers. accept casts the handler to this event's
 * Handler before calling it.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LogUpdatedEvent extends AbstractDomainEvent {

    private final LogRecord record;

    public LogUpdatedEvent(EventContext context, LogRecord record) {
        super(context);
        this.record = record;
    }

    public LogRecord getRecord() {
        return record;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(LogUpdatedEvent event);
    }
}
