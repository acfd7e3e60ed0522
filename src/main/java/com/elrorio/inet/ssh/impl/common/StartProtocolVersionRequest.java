package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Asks the protocol version services bound to the protocol service to take over a session whose identification
 * strings have been exchanged; the service that supports the remote version handles it.
 */
public class StartProtocolVersionRequest extends AbstractEvent {

    private final ConnectionContext session;

    public StartProtocolVersionRequest(EventContext protocolService, ConnectionContext session) {
        super(protocolService);
        Assert.notNull(session);
        this.session = session;
    }

    public ConnectionContext getSession() {
        return session;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public StartProtocolVersionRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        if (!handled) {
            ((Handler) handler).handle(this);
        }
    }

    public interface Handler extends EventHandler {
        void handle(StartProtocolVersionRequest request);
    }
}
