/*
 * The FEAT command as an event with no parameters, dispatched to a FeatHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>FEAT</code> command.
 */
public final class FeatEvent extends Command {

    public FeatEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "FEAT";
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * The handler bound for this event must implement FeatHandler, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((FeatHandler) handler).handle(this);
    }
}
