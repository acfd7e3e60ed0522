/*
 * Takes a snapshot of a finished workflow action: its trigger name, class name, result message and
 * success flag. All four are read once at construction, so later changes to the action do not
 * show. Unlike the AbstractDomainEvent events, the handler receives the event context as a call
 * argument.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.events.DomainEventBase;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TriggerActionCompletedEvent extends DomainEventBase implements Event<TriggerActionCompletedEvent.Handler> {

    public final String triggerName;
    public final String actionClass;
    public final String message;
    private final boolean success;

    public TriggerActionCompletedEvent(String domainName, Action action) {
        super(domainName);
        // The action must be non-null, because every field is read from it in the lines below.
        Assert.notNull(action);
        this.triggerName = action.getTriggerName();
        this.actionClass = action.getClass().getName();
        this.message = action.getResultMessage();
        this.success = action.isSuccess();
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public boolean isSuccess() {
        return success;
    }

    public interface Handler extends Event.EventHandler {
        void handle(TriggerActionCompletedEvent event, EventContext context);
    }
}
