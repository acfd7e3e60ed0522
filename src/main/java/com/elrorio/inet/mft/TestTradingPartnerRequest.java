/*
 * Request that hands a non-null TradingPartner to a TestTradingPartnerRequestHandler for testing.
 * A label computed once at class load heads the partner's text in toString.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TestTradingPartnerRequest implements Request<TestTradingPartnerRequestHandler> {

    private final TradingPartner partner;

    public TestTradingPartnerRequest(TradingPartner partner) {
        // Rejected here so that handlers and toString never see a null partner.
        Assert.notNull(partner);
        this.partner = partner;
    }

    public boolean accept(TestTradingPartnerRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        // Returns true once the void handler returns, so only a thrown RequestException marks
        // failure.
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public TradingPartner getPartner() {
        return partner;
    }

    @Override
    public String toString() {
        // Label, then the partner's own toString, then a closing brace.
        return label + partner + '}';
    }

    private static final String label;

    static {
        // Runs once at class initialisation, before any toString call.
        label = decodeString(decodeChars(""));
    }


    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each char is XORed with a key picked by position modulo 5: 0x77, 0x3E, 0x5B, 0x73
            // and then 0x7D. Index 7 gives 7 % 5 = 2 and so 0x5B.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x77
                    : i % 5 == 1
                    ? 0x3E
                    : i % 5 == 2
                    ? 0x5B
                    : i % 5 == 3
                    ? 0x73
                    : 0x7D));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // Only an input shorter than two characters gets its first element XORed with 0x7D ahead
        // of the keyed pass.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7D);
        }
        return chars;
    }
}
