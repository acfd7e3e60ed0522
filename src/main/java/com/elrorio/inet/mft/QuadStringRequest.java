/*
 * Holds four strings checked at construction and hands the whole request to a
 * QuadStringRequestHandler through handleSendEmail. The fields are public and final, so handlers
 * read them directly; there are no getters.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class QuadStringRequest implements Request<QuadStringRequestHandler> {

    public final String first;
    public final String second;
    public final String third;
    public final String fourth;
    /**
     * Four text pieces built once at class load; toString uses them in the order 1, 3, 2, 0.
     */
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public QuadStringRequest(String first, String second, String third, String fourth) {
        Assert.notNull(first);
        this.first = first;
        // second alone goes through Assert.isValidString; first, third and fourth only get
        // Assert.notNull.
        Assert.isValidString(second);
        this.second = second;
        Assert.notNull(third);
        this.third = third;
        Assert.notNull(fourth);
        this.fourth = fourth;
    }

    @Override
    public boolean accept(QuadStringRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handleSendEmail(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // Output has first, second and third each followed by a quote, then STRINGS[0] and a
        // closing brace; fourth is not printed.
        return STRINGS[1] + first + '\'' + STRINGS[3] + second + '\'' + STRINGS[2] + third + '\'' + STRINGS[0] + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        // Only arrays shorter than two chars change: the first char is XORed with 0x1c, which
        // equals decode's key 28 for positions 4 mod 5.
        if (cs.length < 2) {
            cs[0] ^= 0x1c;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 28;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
