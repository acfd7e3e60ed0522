/*
 * Pairs a name with a TradingPartner, both required non-null, and hands them to a
 * TradingPartnerRequestHandler. accept counts the request handled whenever the handler returns
 * without throwing, and onNotHandled throws RequestNotHandledException if no handler takes it.
 * toString quotes the name and appends the partner, using two labels built once in the static
 * initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerRequest implements Request<TradingPartnerRequestHandler> {

    private final String name;
    private final TradingPartner partner;

    public TradingPartnerRequest(final String name, final TradingPartner partner) {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(partner);
        this.partner = partner;
    }

    @Override
    public boolean accept(final TradingPartnerRequestHandler handler, final EventContext eventContext) throws RequestException {
        // The handler returns void, so a failure can only surface as a RequestException that
        // propagates out of accept.
        handler.handle(this, eventContext);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public TradingPartner getPartner() {
        return partner;
    }

    @Override
    public String toString() {
        // The labels are used in array order: strings[0] comes before the name and strings[1]
        // before the partner.
        return strings[0] + name + '\'' +
                strings[1] + partner +
                '}';
    }

    private static final String[] strings;

    static {
        strings = new String[] {
                decode(prepare("")),
                decode(prepare(""))
        };
    }

    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x46;
        return chars;
    }

    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo five, and the finished string
        // is interned.
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k = 0;
            switch (i % 5) {
                case 0:  k = 0x68; break;
                case 1:  k = 0x08; break;
                case 2:  k = 0x4A; break;
                case 3:  k = 0x27; break;
                default: k = 0x46;
            }
            c ^= k;
            chars[i] = c;
        }
        return new String(chars).intern();
    }

}
