/*
 * PASS as a command whose value, the password, is returned by both getValue and
 * getParametersString; accept casts the handler to PassHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>PASS</code> command.
 */
public final class PassEvent extends KeywordValueEvent {

    public PassEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return "PASS";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PassHandler) handler).handle(this);
    }
}
