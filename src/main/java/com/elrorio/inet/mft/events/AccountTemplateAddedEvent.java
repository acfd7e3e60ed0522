/*
 * Carries an account template that was added, with the event context passed up to
 * AbstractDomainEvent, and hands itself to an AccountTemplateAddedEvent.Handler through accept.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountTemplateAddedEvent extends AbstractDomainEvent {

    private final AccountTemplate template;

    public AccountTemplateAddedEvent(EventContext context, AccountTemplate template) {
        super(context);

        // The template is null-checked up front, and getTemplateName dereferences it without any
        // further check.
        Assert.notNull(template);
        this.template = template;
    }

    public AccountTemplate getTemplate() {
        return template;
    }

    public String getTemplateName() {
        return template.getName();
    }

    /**
     * Double dispatch: the caller must pass a Handler of this event type, because any other
     * EventHandler makes the cast throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(AccountTemplateAddedEvent event);
    }
}
