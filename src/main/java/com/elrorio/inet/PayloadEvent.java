/*
 * Event that carries a ProtocolMessage for a connection context. During dispatch, accept casts
 * each handler to ContextEventHandler and calls onPayload with this event.
 */
package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class PayloadEvent extends ContextEvent {

    private final ProtocolMessage payload;

    public PayloadEvent(ConnectionContext connectionContext, ProtocolMessage payload) {
        super(connectionContext);
        this.payload = payload;
    }

    public ProtocolMessage getPayload() {
        return payload;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ContextEventHandler) eventHandler).onPayload(this);
    }

}
