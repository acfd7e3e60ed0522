/*
 * Announces that a trading partner was updated and carries the updated partner object to handlers.
 * accept passes both the event and the dispatch context to Handler.handle, so handlers receive the
 * context without the event storing it. toString puts a fixed label in front of the partner's own
 * string form and closes with a brace.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerUpdatedEvent implements Event<TradingPartnerUpdatedEvent.Handler> {

    private final TradingPartner partner;
    private static final String labelPrefix = decode(toChars(""));

    public TradingPartnerUpdatedEvent(TradingPartner partner) {
        // The partner is checked before it is stored, so getPartner and toString work on an object
        // the constructor has already checked.
        Assert.notNull(partner);
        this.partner = partner;
    }

    public TradingPartner getPartner() {
        return partner;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String toString() {
        // String concatenation calls the partner's own toString, so what this prints depends on
        // TradingPartner's formatting.
        return labelPrefix + partner +
                '}';
    }

    public interface Handler extends Event.EventHandler {

        void handle(TradingPartnerUpdatedEvent event, EventContext context);

    }

    private static char[] toChars(String raw) {
        char[] token = raw.toCharArray();
        if (token.length < 2) {
            token[0] ^= 0x20;
        }
        return token;
    }

    // Restores an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= ((i % 5 == 0) ? 'K' : (i % 5 == 1) ? '&' : (i % 5 == 2) ? 't' : (i % 5 == 3) ? '*' : ' ');
        }
        return new String(encoded).intern();
    }
}
