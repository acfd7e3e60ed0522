/*
 * The USER command as an event; getName always gives the fixed keyword, and accept passes the
 * event to a UserHandler.
 */
package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.event.EventHandler;

/**
 * The <code>USER</code> command.
 */
public final class UserEvent extends KeywordValueEvent {

    public UserEvent(ConnectionContext context, String value) {
        super(context, value);
    }

    @Override
    public String getName() {
        return "USER";
    }

    /**
     * The handler must be a UserHandler, or the cast throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((UserHandler) handler).handle(this);
    }
}
