/*
 * OPTS as a command whose single value holds the target command and its options; accept casts the
 * handler to OptsHandler and fails with ClassCastException for other types.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>OPTS</code> command.
 */
public final class OptsEvent extends KeywordValueEvent {

    public OptsEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return "OPTS";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((OptsHandler) handler).handle(this);
    }
}
