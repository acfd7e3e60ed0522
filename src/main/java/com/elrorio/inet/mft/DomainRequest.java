/*
 * Carries a Domain to a ContextualRequestHandler. accept calls that handler's handleCreateDomain
 * with the request and context and reports true, and onNotHandled throws
 * RequestNotHandledException when no handler accepted the request. The domain must be non-null and
 * cannot change after construction. toString prints a decoded prefix, the domain and a closing
 * brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainRequest implements Request<ContextualRequestHandler> {

    private final Domain domain;

    public DomainRequest(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public boolean accept(ContextualRequestHandler h, EventContext c) throws RequestException {
        h.handleCreateDomain(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Domain getDomain() {
        return domain;
    }

    public String toString() {
        return prefix + domain + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 112;
                case 1 -> 66;
                case 2 -> 48;
                case 3 -> 42;
                default -> 7;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 7;
        }
        return cs;
    }

    /**
     * Decoded once at class load so toString reuses it.
     */
    private static final String prefix = decode(prepare(""));
}
