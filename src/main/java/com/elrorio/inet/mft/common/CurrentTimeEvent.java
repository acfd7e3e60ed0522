/*
 * Event carrying only the domain context and the time it was created. getHelp builds a Resources
 * from a key decoded once at class load. accept passes the event to the nested Handler interface.
 * The two private helpers produce that key by XOR-transforming a literal.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class CurrentTimeEvent extends AbstractDomainEvent {

    /**
     * Decoded during class initialization and shared by all calls to getHelp.
     */
    private static final String currentTimeHelpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(currentTimeHelpKey);
    }

    public CurrentTimeEvent(EventContext eventContext) {
        super(eventContext);
    }

    /**
     * Any handler given here must implement CurrentTimeEvent.Handler, or the cast throws
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(CurrentTimeEvent event);

    }

    /**
     * An array shorter than two chars has its first char XORed with a fixed constant before decode
     * runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 65;
        }
        return chars;
    }

    /**
     * XORs each char in place with one of five constants chosen by i % 5, then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; (length = length) > i; i++) {
            char c = chars[i];
            int mod = i%5;
            switch (mod) {
                default:
                    mod = 65;
                    break;
                case 1:
                    mod = 2;
                    break;
                case 2:
                    mod = 7;
                    break;
                case 3:
                    mod = 10;
                    break;
                case 0:
                    mod = 75;
                    break;
            }
            chars[i] = (char) (c ^ mod);
        }
        return new String(chars).intern();
    }

}
