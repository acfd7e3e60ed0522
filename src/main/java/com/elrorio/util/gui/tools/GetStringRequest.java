/*
 * An event that asks registered handlers for the text of a string code. fire walks the handlers,
 * and a handler answers by calling setValue, which stores the text and marks the event handled.
 * Callers then read getValue, which falls back to the code itself when no handler answered,
 * optionally formatted with MessageFormat arguments.
 */
package com.elrorio.util.gui.tools;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.text.MessageFormat;

public class GetStringRequest extends AbstractEvent {

    private final String code;
    private String value;

    public GetStringRequest(EventContext context, String code) {
        super(context);
        Assert.notNull(code);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value != null ? value : code;
    }

    public String getValue(Object[] args) {
        final String value = getValue();
        return args != null
                ? new MessageFormat(value).format(args)
                : value;
    }

    public String getValue(Object arg) {
        // A single Object[] is used directly as the argument list, and any other non-null object
        // is wrapped as a one-element list, so getValue("x") on the text "{0}!" gives "x!".
        return arg == null
                ? getValue()
                : arg instanceof Object[] ? getValue((Object[]) arg) : getValue(new Object[]{arg});
    }

    public void setValue(String value) {
        Assert.notNull(value);
        this.value = value;
        setHandled();
    }

    public GetStringRequest fire() {
        iterateHandlers();
        return this;
    }

    /**
     * Handlers registered for this event must implement GetStringRequest.Handler, or this cast
     * throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((GetStringRequest.Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(GetStringRequest event);
    }
}
