/*
 * The ALLO command as an event holding its one value, dispatched to an AlloHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>ALLO</code> command.
 */
public final class AlloEvent extends KeywordValueEvent {

    public AlloEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return "ALLO";
    }

    /**
     * The handler bound for this event must implement AlloHandler, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((AlloHandler) handler).handle(this);
    }
}
