/*
 * Records, for a domain, that one action of a named trigger has begun, keeping the trigger name
 * and the action class name. Both values are checked in the constructor and exposed twice, as
 * public final fields and through getters. accept double-dispatches to Handler.handle with the
 * context. toString combines the label table with both values and then appends the DomainEventBase
 * text.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class TriggerActionStartedEvent extends DomainEventBase implements Event<TriggerActionStartedEvent.Handler> {

    public final String triggerName;
    public final String actionClass;
    /**
     * The labels are built once when the class loads and are shared by all instances; toString
     * reads them in reverse order, index 2 first.
     */
    private static final String[] labels = new String[] {decode(toChars("")),decode(toChars("")),decode(toChars(""))};

    /**
     * Java runs the super constructor first, so the domain name is passed to the base class before
     * either argument is checked.
     */
    public TriggerActionStartedEvent(String domainName, String triggerName, String actionClass) {
        super(domainName);
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getActionClass() {
        return actionClass;
    }

    public interface Handler extends Event.EventHandler {
        void handle(TriggerActionStartedEvent event, EventContext context);
    }

    /**
     * For trigger "nightly" and action "CopyAction" this yields labels[2] + "nightly'" + labels[1]
     * + "CopyAction'" + labels[0] + the base text.
     */
    public String toString() {
        return labels[2]  + triggerName + '\'' +
                labels[1] + actionClass + '\'' +
                labels[0] + super.toString();
    }

    private static char[] toChars(String raw) {
        char[] token = raw.toCharArray();
        if (token.length < 2) {
            token[0] ^= 0x65;
        }
        return token;
    }

    // Restores an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= ((i % 5 == 0) ? '^' : (i % 5 == 1) ? 'f' : (i % 5 == 2) ? 'h' : (i % 5 == 3) ? '\'' : 'e');
        }
        return new String(encoded).intern();
    }
}
