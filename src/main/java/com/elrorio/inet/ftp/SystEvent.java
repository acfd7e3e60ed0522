/*
 * The SYST command as an event with an empty parameter string; accept passes it to a SystHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>SYST</code> command.
 */
public final class SystEvent extends Command {

    public SystEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SYST";
    }

    @Override
    public String getParametersString() {
        return "";
    }

    /**
     * Each handler reached through this event must be a SystHandler, or the cast fails.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((SystHandler) handler).handle(this);
    }
}
