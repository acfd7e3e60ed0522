/*
 * Carries the remote side's parsed identification string to the registered handlers. raise passes
 * the event on through the inherited iterateHandlers; accept casts each handler to the nested
 * Handler and calls handle, so a handler of another type fails with ClassCastException.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.event.EventHandler;

/**
 * Raised when the identification string of the remote side has been read.
 */
public class ProtocolVersionReceivedEvent extends ContextEvent2 {

    private final ProtocolVersion version;

    public ProtocolVersionReceivedEvent(ConnectionContext context, ProtocolVersion version) {
        super(context);
        this.version = version;
    }

    public ProtocolVersion getVersion() {
        return version;
    }

    public void raise() {
        iterateHandlers();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ProtocolVersionReceivedEvent event);
    }
}
