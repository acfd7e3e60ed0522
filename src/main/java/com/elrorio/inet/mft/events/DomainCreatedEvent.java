/*
 * Reports a domain being created, carrying the Domain and a flag telling handlers whether this
 * happened during application start. It does not extend DomainEventBase, so the domain travels as
 * an object rather than a name.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainCreatedEvent implements Event<DomainCreatedEvent.Handler> {
    private final Domain domain;
    private final boolean applicationStart;

    /**
     * Only domain is checked with Assert.notNull; applicationStart is a plain boolean.
     */
    public DomainCreatedEvent(Domain domain, boolean applicationStart) {
        Assert.notNull(domain);
        this.domain = domain;
        this.applicationStart = applicationStart;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public Domain getDomain() {
        return domain;
    }

    public boolean isApplicationStart() {
        return applicationStart;
    }

    @Override
    public String toString() {
        // Uses the second table entry before the first, and appends the closing brace here.
        return encodedStrings[1] + domain +
                encodedStrings[0] + applicationStart +
                '}';
    }

    public interface Handler extends Event.EventHandler {
        void handle(DomainCreatedEvent event, EventContext context);
    }

    private static final String[] encodedStrings = {decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars(""))};

    // XOR-decoding of the string constants above
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // XOR with 7 for single-char literals matches the index-4 key below.
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 11 gives 11 % 5 = 1, so key 17.
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
