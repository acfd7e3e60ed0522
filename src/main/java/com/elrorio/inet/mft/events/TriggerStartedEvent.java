package com.elrorio.inet.mft.events;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class TriggerStartedEvent extends DomainEventBase implements Event<TriggerStartedEvent.Handler> {

    public final String triggerName;
    private static final String[] labels = new String[] {decode(toChars("")),decode(toChars(""))};

    public TriggerStartedEvent(String domainName, String triggerName) {
        super(domainName);
        this.triggerName = triggerName;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getTriggerName() {
        return triggerName;
    }

    public interface Handler extends Event.EventHandler {
        void handle(TriggerStartedEvent event, EventContext context);
    }

    public String toString() {
        return labels[1] + triggerName + '\'' + 
               labels[0] + super.toString();
    }

    private static char[] toChars(String raw) {
        char[] token = raw.toCharArray();
        if (token.length < 2) {
            token[0] ^= 0x10;
        }
        return token;
    }

    // Restores an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= ((i % 5 == 0) ? '5' : (i % 5 == 1) ? 'R' : (i % 5 == 2) ? '\u0017' : (i % 5 == 3) ? '\u0007' : '\u0010');
        }
        return new String(encoded).intern();
    }
}
