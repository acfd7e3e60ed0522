/*
 * LANG as a command holding its language argument; accept casts the handler to LangHandler, so
 * passing any other handler type throws ClassCastException.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>LANG</code> command.
 */
public final class LangEvent extends KeywordValueEvent {

    public LangEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return "LANG";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((LangHandler) handler).handle(this);
    }
}
