/*
 * An event that asks handlers whether a scheme is supported. fire passes it to each handler
 * through iterateHandlers, cast to SchemeSupportEventHandler, and returns itself so isSupported
 * can be read; the flag is false unless set.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class SchemeSupportEvent extends AbstractEvent {

    private final String scheme;
    private boolean supported;

    public SchemeSupportEvent(EventContext context, String scheme) {
        super(context);
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * Also calls setHandled, so an answer of false still marks the event handled.
     */
    public void setSupported(boolean supported) {
        this.supported = supported;
        setHandled();
    }

    public SchemeSupportEvent fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SchemeSupportEventHandler) handler).handle(this);
    }
}
