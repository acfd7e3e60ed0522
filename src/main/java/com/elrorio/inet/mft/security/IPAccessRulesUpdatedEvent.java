/*
 * Announces a new set of IP access rules to handlers that implement the nested Handler interface.
 * The rule array must not be null, but it may be empty. The array is stored and returned as the
 * same reference, with no copy, so any later change the publisher makes to it is visible to
 * handlers.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class IPAccessRulesUpdatedEvent extends AbstractDomainEvent {

    private final IPAccessRule[] rules;

    private static final String helpKey = decrypt(toKeyChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public IPAccessRulesUpdatedEvent(EventContext context, IPAccessRule[] rules) {
        super(context);
        // Only null is refused; an empty array passes and means that no rules are in force.
        Assert.notNull(rules);
        this.rules = rules;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((IPAccessRulesUpdatedEvent.Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(IPAccessRulesUpdatedEvent event);
    }

    private static final char[] toKeyChars(String k) {
        char[] chars = k.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)'\025';
        }
        return chars;
    }

    private static String decrypt(char[] k) {
        for (int i = 0, l = k.length; i < l; i++) {
            // Each char is XORed with one of five key chars chosen by its position modulo 5.
            k[i] ^= (char)((i % 5 == 0) ? '|' :
                           (i % 5 == 1) ? '\27' :
                           (i % 5 == 2) ? 'U' :
                           (i % 5 == 3) ? '.'
                                        : '\25');
        }
        return new String(k).intern();
    }

}
