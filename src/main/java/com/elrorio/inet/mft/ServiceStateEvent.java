/*
 * Event that asks ServiceStateEventHandlers for the TaggedProperties of a domain in a given
 * locale. fire runs AbstractEvent's handler iteration, and that iteration reaches each handler
 * through accept. A handler answers by calling setProperties, which also marks the event handled.
 * Callers then check isPending or getProperties on the returned event.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Locale;

public class ServiceStateEvent extends AbstractEvent {

    private final String domain;
    private final Locale locale;
    /**
     * Null until a handler supplies it; setProperties is the only writer.
     */
    private TaggedProperties properties;

    public ServiceStateEvent(EventContext context, String domain, Locale locale) {
        super(context);
        this.domain = domain;
        this.locale = locale;
    }

    public String getDomain() {
        return domain;
    }

    public Locale getLocale() {
        return locale;
    }

    public TaggedProperties getProperties() {
        return properties;
    }

    public void setProperties(TaggedProperties properties) {
        this.properties = properties;
        // Storing the properties and marking the event handled happen in one call, so isPending
        // turns false as soon as any handler answers.
        setHandled();
    }

    @Override
    public boolean isHandled() {
        return super.isHandled();
    }

    public boolean isPending() {
        return !isHandled();
    }

    /**
     * Returns this so a caller can write fire().getProperties() in one expression.
     */
    public ServiceStateEvent fire() {
        iterateHandlers();
        return this;
    }

    /**
     * The cast is unchecked, so a handler that is not a ServiceStateEventHandler makes this throw
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((ServiceStateEventHandler) handler).handle(this);
    }
}
