/*
 * PASV as a command with no arguments, so getParametersString is empty; accept casts the handler
 * to PasvHandler, and any other handler type throws ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>PASV</code> command.
 */
public final class PasvEvent extends Command {

    public PasvEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "PASV";
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PasvHandler) handler).handle(this);
    }
}
