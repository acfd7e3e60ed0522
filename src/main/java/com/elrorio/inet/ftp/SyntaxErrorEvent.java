package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * A command line that a codec of the session recognized but could not read; its value is the line.
 */
public final class SyntaxErrorEvent extends KeywordValueEvent {

    public SyntaxErrorEvent(ConnectionContext context, String value) {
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
        ((SyntaxErrorHandler) handler).handle(this);
    }
}
