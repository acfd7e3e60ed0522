package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class PayloadEvent extends ContextEvent {

    private final HandledEvent2 payload;

    public PayloadEvent(ConnectionContext connectionContext, HandledEvent2 payload) {
        super(connectionContext);
        this.payload = payload;
    }

    public HandledEvent2 getPayload() {
        return payload;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((ContextEventHandler) eventHandler).onPayload(this);
    }

}
