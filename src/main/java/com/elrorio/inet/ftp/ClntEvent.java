/*
 * The CLNT command as an event holding its one value, dispatched to a ClntHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>CLNT</code> command.
 */
public final class ClntEvent extends KeywordValueEvent {

    public ClntEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return "CLNT";
    }

    /**
     * The handler bound for this event must implement ClntHandler, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ClntHandler) handler).handle(this);
    }
}
