/*
 * Tells handlers that a domain's description text changed, carrying the domain name and the new
 * description as strings. Unlike the DomainEventBase subclasses, it keeps its own domainName field
 * and getter.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainDescriptionChangedEvent implements Event<DomainDescriptionChangedEvent.Handler> {
    private final String domainName;
    private final String description;

    /**
     * Both strings pass Assert.notNull before they are stored.
     */
    public DomainDescriptionChangedEvent(String domainName, String description) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(description);
        this.description = description;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Both values are wrapped in single quotes, with table entry 1 leading and entry 0 between
        // them.
        return encodedStrings[1] + domainName + '\'' +
                encodedStrings[0] + description + '\'' +
                '}';
    }

    public interface Handler extends Event.EventHandler {
        void handle(DomainDescriptionChangedEvent event, EventContext context);
    }

    private static final String[] encodedStrings = {decodeStrings(toKeyedChars("")), decodeStrings(toKeyedChars(""))};

    // XOR-decoding of the string constants above
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // Single-char literals are XORed with 6, matching the index-4 key.
        if (chars.length < 2) {
            chars[0] ^= 6;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // For example, index 13 gives 13 % 5 = 3, so key 29.
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
