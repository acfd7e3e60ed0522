package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * A command line that no codec of the session reads; its value is the line.
 */
public final class UnknownCommandEvent extends KeywordValueEvent {

    public UnknownCommandEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return getValue();
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler handler) {
        ((UnknownCommandHandler) handler).handle(this);
    }
}
