/*
 * Signals that a DLP rule was deleted, carrying only its name and the caller-supplied source.
 * accept forwards the event and its context to a Handler, and toString builds its text from a
 * two-entry table filled at class initialization.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class DlpRuleDeletedEvent extends DomainEventBase implements Event<DlpRuleDeletedEvent.Handler> {

    private final String ruleName;

    private final static String[] STRINGS = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public DlpRuleDeletedEvent(String source, String ruleName) {
        super(source);

        // Only the name is kept, not the rule itself, so handlers must look up anything else they
        // need by that name.
        Assert.notNull(ruleName);
        this.ruleName = ruleName;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        // The rule name is followed by a closing quote character, and the table entries are read
        // in reverse order, index 1 before index 0.
        return STRINGS[1] + ruleName + '\'' + STRINGS[0] + super.toString();
    }

    private static char[] toXorChars(String string) {
        char[] s = string.toCharArray();
        if (s.length < 2) {
            s[0] ^= 72;
        }
        return s;
    }

    private static String xorDecode(char[] xorString) {
        for (int x = 0, xorStringLength = xorString.length; x < xorStringLength; x++) {
            // XORs each char in place with one of five values chosen by its index modulo 5; for
            // example, index 10 wraps back to the first value. The result is then interned.
            xorString[x] ^= (x % 5 == 0 ? 54 : x % 5 == 1 ? 72 : x % 5 == 2 ? 57 : x % 5 == 3 ? 113 : 72);
        }
        return new String(xorString).intern();
    }


    public interface Handler extends Event.EventHandler {

        void handle(DlpRuleDeletedEvent event, EventContext context);
    }
}
