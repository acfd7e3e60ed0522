/*
 * Carries a DomainsAutoStart setting to an AutoStartRequestHandler. accept hands the request and
 * its context to handleSetDomainsAutoStart and reports true, and onNotHandled throws
 * RequestNotHandledException when nothing took the request. toString joins a decoded prefix, the
 * setting and a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AutoStartRequest implements Request<AutoStartRequestHandler> {

    private final DomainsAutoStart autoStart;

    public AutoStartRequest(DomainsAutoStart autoStart) {
        Assert.notNull(autoStart);
        this.autoStart = autoStart;
    }

    public boolean accept(AutoStartRequestHandler h, EventContext c) {
        h.handleSetDomainsAutoStart(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DomainsAutoStart getAutoStart() {
        return autoStart;
    }

    public String toString() {
        return prefix + autoStart + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 99;
                case 1 -> 22;
                case 2 -> 26;
                case 3 -> 54;
                default -> 34;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 34;
        }
        return cs;
    }

    /**
     * Decoded once at class load, so toString does no decoding per call.
     */
    private static final String prefix = decode(prepare(""));
}
