package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerDeletedEvent implements Event<TradingPartnerDeletedEvent.Handler> {

    private final String partnerName;
    private static final String labelPrefix = decode(toChars(""));

    public TradingPartnerDeletedEvent(String partnerName) {
        Assert.notNull(partnerName);
        this.partnerName = partnerName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String toString() {
        return labelPrefix + partnerName + '\'' +
                '}';
    }

    public interface Handler extends Event.EventHandler {

        void handle(TradingPartnerDeletedEvent event, EventContext context);

    }

    private static char[] toChars(String raw) {
        char[] token = raw.toCharArray();
        if (token.length < 2) {
            token[0] ^= 0x15;
        }
        return token;
    }

    // Restores an obfuscated string constant with a repeating five-character XOR key.
    private static String decode(char[] encoded) {
        for (int i = 0, len = encoded.length; i < len; i++) {
            encoded[i] ^= ((i % 5 == 0) ? '_' : (i % 5 == 1) ? '0' : (i % 5 == 2) ? '\u0005' : (i % 5 == 3) ? 'g' : '\u0015');
        }
        return new String(encoded).intern();
    }
}
