/*
 * The REIN command as an event with an empty parameter string; accept passes it to a ReinHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>REIN</code> command.
 */
public final class ReinEvent extends Command {

    public ReinEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "REIN";
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * The cast means every handler reached through this event must implement ReinHandler, or a
     * ClassCastException follows.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ReinHandler) handler).handle(this);
    }
}
