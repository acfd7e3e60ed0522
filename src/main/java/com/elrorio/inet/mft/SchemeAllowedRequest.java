/*
 * An event that asks handlers whether a scheme is allowed. fire runs iterateHandlers, which casts
 * each handler to SchemeAllowedRequestHandler, and returns this so the caller can read
 * isSchemeAllowed. The flag stays false unless a handler sets it.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class SchemeAllowedRequest extends AbstractEvent {

    private final String scheme;
    private boolean schemeAllowed;

    public SchemeAllowedRequest(EventContext context, String scheme) {
        super(context);
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isSchemeAllowed() {
        return schemeAllowed;
    }

    /**
     * Also marks the event handled, so an answer of false still counts as an answer.
     */
    public void setSchemeAllowed(boolean schemeAllowed) {
        this.schemeAllowed = schemeAllowed;
        setHandled();
    }

    public SchemeAllowedRequest fire() {
        iterateHandlers();
        return this;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((SchemeAllowedRequestHandler) handler).handle(this);
    }
}
