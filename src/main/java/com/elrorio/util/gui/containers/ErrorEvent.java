/*
 * Defines an event that carries a required Throwable and a flag saying whether to show it in a
 * message box. fire delegates to the inherited iterateHandlers. accept receives a handler and
 * passes this event to it as an ErrorEvent.Handler.
 */
package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/**
 * Event carrying an error, optionally to be shown in a message box.
 */
public class ErrorEvent extends AbstractEvent {
    private final Throwable error;
    private final boolean showMessageBox;
    
    public ErrorEvent(EventContext context,
                      Throwable error,
                      boolean showMessageBox) {
        super(context);

        Assert.notNull(error);

        this.error = error;
        this.showMessageBox = showMessageBox;
    }

    public ErrorEvent(EventContext context,
                      Throwable error) {
        // Defaults to not showing a message box.
        this(context, error, false);
    }

    public Throwable getError() {
        return error;
    }
    
    public boolean isShowMessageBox() {
        return showMessageBox;
    }
    
    public void fire() {
        iterateHandlers();
    }

    /**
     * The cast throws ClassCastException for a handler that does not implement ErrorEvent.Handler.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ErrorEvent event);
    }
}
