/*
 * Signals that a domain was removed, holding the Domain object for handlers reached through
 * accept.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainDeletedEvent implements Event<DomainDeletedEvent.Handler> {

    private final Domain domain;

    public DomainDeletedEvent(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public Domain getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        // One decoded prefix, then the domain's own toString, then a closing brace.
        return encodedText + domain + '}';
    }

    public interface Handler extends Event.EventHandler {
        void handle(DomainDeletedEvent event, EventContext context);
    }

    /**
     * Decoded once when the class loads and shared by all instances.
     */
    private static final String encodedText = decodeStrings(toKeyedChars(""));

    // XOR-decoding of the string constant above
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // 0x1b is 27, the same key decodeStrings applies at index 4, 9, 14 and so on.
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index 0 uses key 16, and index 5 wraps back to it.
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
