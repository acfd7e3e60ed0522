/*
 * Event raised with a stopped Domain as its context, so the inherited domain getters apply
 * directly. getHelp wraps a key decoded once at class load in a new Resources. accept routes the
 * event to the nested Handler. The class is final, so the dispatch is fixed.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventHandler;

public final class DomainStoppedEvent extends AbstractDomainEvent {

    /**
     * Decoded once during class initialization and shared by every getHelp call.
     */
    private static final String domainStoppedHelpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(domainStoppedHelpKey);
    }

    public DomainStoppedEvent(Domain domain) {
        super(domain);
    }

    /**
     * The handler must implement DomainStoppedEvent.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(DomainStoppedEvent event);

    }

    /**
     * An array shorter than two chars has its first char XORed with a fixed constant.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants selected by i % 5, then interns the
     * result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char c = chars[i];
            int mod = i%5;
            switch (mod) {
                default:
                    mod = 16;
                    break;
                case 1:
                    mod = 123;
                    break;
                case 2:
                    mod = 68;
                    break;
                case 3:
                    mod = 51;
                    break;
                case 0:
                    mod = 116;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
