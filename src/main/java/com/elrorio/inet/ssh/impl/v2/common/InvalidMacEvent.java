package com.elrorio.inet.ssh.impl.v2.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent;
import com.elrorio.util.event.EventHandler;

/**
 * Raised when a received packet carries a MAC that does not match its contents.
 */
public class InvalidMacEvent extends ContextEvent {

    public InvalidMacEvent(ConnectionContext context) {
        super(context);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(InvalidMacEvent event);
    }
}
