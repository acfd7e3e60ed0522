/*
 * Carries this side's identification string, once sent, to the registered handlers. raise passes
 * the event on through the inherited iterateHandlers; accept casts each handler to the nested
 * Handler and calls handle, so a handler of another type fails with ClassCastException.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.event.EventHandler;

/**
 * Raised when the identification string of this side has been sent.
 */
public class ProtocolVersionSentEvent extends ContextEvent2 {

    private final ProtocolVersion version;

    public ProtocolVersionSentEvent(ConnectionContext context, ProtocolVersion version) {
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
        void handle(ProtocolVersionSentEvent event);
    }
}
