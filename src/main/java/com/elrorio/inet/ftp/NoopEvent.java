/*
 * NOOP as a command without arguments, so getParametersString yields an empty string; accept casts
 * the handler to NoopHandler, so any other handler type throws ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>NOOP</code> command.
 */
public final class NoopEvent extends Command {

    public NoopEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NOOP";
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((NoopHandler) handler).handle(this);
    }
}
