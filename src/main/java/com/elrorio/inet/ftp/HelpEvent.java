/*
 * HELP as a command carrying its optional argument text; accept casts the handler to HelpHandler
 * and calls handle, so any other handler type fails with ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>HELP</code> command.
 */
public final class HelpEvent extends KeywordValueEvent {

    public HelpEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return "HELP";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((HelpHandler) handler).handle(this);
    }
}
