/*
 * Carries a name and a value to a StringPairRequestHandler through onStringPairRequest, returning
 * true from accept once the handler finishes. Both strings are set once in the constructor and
 * read through getters; toString quotes each of them.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringPairRequest implements Request<StringPairRequestHandler> {

    private final String name;
    private final String value;
    /**
     * Two text pieces built once at class load; toString puts STRINGS[0] before the name and
     * STRINGS[1] before the value.
     */
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};
    public StringPairRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        // value is checked with Assert.isValidString, a different check from the notNull applied
        // to name.
        Assert.isValidString(value);
        this.value = value;
    }

    @Override
    public boolean accept(StringPairRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.onStringPairRequest(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return STRINGS[0] + name + '\'' + STRINGS[1] + value + '\'' + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            // Only arrays shorter than two chars change, by XORing the first char with 0x20,
            // decode's key 32 for positions 4 mod 5.
            cs[0] ^= 0x20;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 32;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
