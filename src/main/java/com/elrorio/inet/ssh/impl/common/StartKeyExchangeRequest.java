/*
 * Lets a session ask for a key exchange to be started: fire passes the request to the bound
 * handlers and then requires that one of them marked it handled, so a request no handler takes
 * ends in HandleException.
 */
package com.elrorio.inet.ssh.impl.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ContextEvent2;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * Asks the transport of a session to start a (new) key exchange.
 */
public class StartKeyExchangeRequest extends ContextEvent2 {

    public StartKeyExchangeRequest(ConnectionContext context) {
        super(context);
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public StartKeyExchangeRequest fire() throws HandleException {
        iterateHandlers();
        assertHandled();
        return this;
    }

    /**
     * Unlike StartProtocolVersionRequest, no handled check is made here, so later handlers still
     * receive an already handled request.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(StartKeyExchangeRequest request);
    }
}
