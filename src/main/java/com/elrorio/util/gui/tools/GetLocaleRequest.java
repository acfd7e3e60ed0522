/*
 * Request event for the Locale to use. fire runs iterateHandlers, which passes the request to each
 * Handler via accept, then calls assertHandled and returns the request for chaining. Handlers
 * answer through setLocale, which records the locale and calls setHandled.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Locale;

public class GetLocaleRequest extends AbstractEvent {

    private Locale locale;

    public GetLocaleRequest(EventContext context) {
        super(context);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        // A null locale is refused before setHandled runs, so it can never mark the request
        // handled.
        Assert.notNull(locale);

        this.locale = locale;
        setHandled();
    }

    /**
     * Unlike GetApplicationWindowRequest.fire, this declares no HandleException.
     */
    public GetLocaleRequest fire() {
        iterateHandlers();
        assertHandled();

        return this;
    }

    protected void accept(EventHandler eventHandler) {
        Handler handler = (Handler) eventHandler;

        handler.handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(GetLocaleRequest getLocaleRequest);
    }

}
