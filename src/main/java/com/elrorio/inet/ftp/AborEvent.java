/*
 * The ABOR command as an event with no parameters, dispatched to an AborHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>ABOR</code> command.
 */
public final class AborEvent extends Command {

    public AborEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "ABOR";
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * The handler bound for this event must implement AborHandler, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((AborHandler) handler).handle(this);
    }
}
