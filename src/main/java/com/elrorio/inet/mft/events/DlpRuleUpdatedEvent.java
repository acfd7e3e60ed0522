/*
 * Announces that a DLP rule in a domain was updated, holding the rule object for handlers that
 * receive it through accept and Handler.handle.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class DlpRuleUpdatedEvent extends DomainEventBase implements Event<DlpRuleUpdatedEvent.Handler> {
    private final DlpRule rule;

    /**
     * The rule must pass Assert.notNull; the domain name is passed on to DomainEventBase.
     */
    public DlpRuleUpdatedEvent(String domainName, DlpRule rule) {
        super(domainName);
        Assert.notNull(rule);
        this.rule = rule;
    }

    public DlpRule getRule() {
        return rule;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        // Joins two label constants around the rule and the base class's toString.
        return encodedStrings[0] + rule +
                encodedStrings[1] + super.toString();
    }

    public interface Handler extends Event.EventHandler {
        void handle(DlpRuleUpdatedEvent event, EventContext context);
    }

    private static final String[] encodedStrings = {
            decodeStrings(toKeyedChars("")),
            decodeStrings(toKeyedChars(""))
    };

    // XOR-decoding of the string constants above
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // A single-char literal gets its first char XORed with 5, the same key decodeStrings uses
        // at every position where i % 5 is 4.
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    private static String decodeStrings(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Cycles through five keys by index modulo 5; position 3 or 8 gives key 86.
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
