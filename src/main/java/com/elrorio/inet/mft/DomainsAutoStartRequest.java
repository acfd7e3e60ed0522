/*
 * Retrieves a DomainsAutoStart value from a DomainsAutoStartRequestHandler: accept calls
 * handleGetDomainsAutoStart, the handler fills the field through the setter, and toString prints
 * it after a fixed prefix.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainsAutoStartRequest implements Request<DomainsAutoStartRequestHandler> {

    /**
     * Null until setDomainsAutoStart runs; the setter passes its argument to Assert.notNull before
     * storing it.
     */
    private DomainsAutoStart domainsAutoStart;
    private static final String STRING = decode(prepare(""));

    @Override
    public boolean accept(DomainsAutoStartRequestHandler handler, EventContext context) {
        handler.handleGetDomainsAutoStart(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DomainsAutoStart getDomainsAutoStart() {
        return domainsAutoStart;
    }

    public void setDomainsAutoStart(DomainsAutoStart domainsAutoStart) {
        Assert.notNull(domainsAutoStart);
        this.domainsAutoStart = domainsAutoStart;
    }

    @Override
    public String toString() {
        return STRING + domainsAutoStart + '}';
    }

    // Decodes the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        // Only arrays shorter than two chars are altered, by XORing the first char with 1, which
        // matches decode's key at positions 4 mod 5.
        if (cs.length < 2) {
            cs[0] ^= 1;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            // Index 7 gives 7 % 5 = 2, so that char is XORed with 122; the resulting chars are
            // interned as one String.
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 1;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
