/*
 * QUIT as a command without arguments, so getParametersString returns an empty string; accept
 * casts the handler to QuitHandler and throws ClassCastException for any other type.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>QUIT</code> command.
 */
public final class QuitEvent extends Command {

    public QuitEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "QUIT";
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((QuitHandler) handler).handle(this);
    }
}
