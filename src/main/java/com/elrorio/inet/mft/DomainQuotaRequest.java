/*
 * Asks for the quota stored under a name within a domain and carries the AccountTransferQuota
 * back. The domain and name must be non-null when the request is built. accept passes the request
 * to a DomainQuotaRequestHandler, and setQuota is the slot through which a result comes back for
 * the caller to read with getQuota. onNotHandled throws RequestNotHandledException when no handler
 * took the request.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainQuotaRequest implements Request<DomainQuotaRequestHandler> {

    private final Domain domain;
    private final String name;
    /**
     * Null until setQuota is called; setQuota also accepts null, so getQuota may still return null
     * after dispatch.
     */
    private AccountTransferQuota quota;

    public DomainQuotaRequest(Domain domain, String name) {
        Parameters.assertNotNull(domain);
        this.domain = domain;
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public boolean accept(DomainQuotaRequestHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Domain getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }

    public AccountTransferQuota getQuota() {
        return quota;
    }

    public void setQuota(AccountTransferQuota quota) {
        this.quota = quota;
    }

    /**
     * Interleaves three decoded fragments with the domain, the quoted name and the quota, which
     * prints as null while unset.
     */
    public String toString() {
        return strings[0] + domain + strings[1] + name + '\'' + strings[2] + quota + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 101;
                case 1 -> 124;
                case 2 -> 116;
                case 3 -> 111;
                default -> 89;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 89;
        }
        return cs;
    }

    /**
     * Decoded once at class load; toString reads them by index 0, 1 and 2, so their order matters.
     */
    private static final String[] strings = {
                decode(prepare("")),
                decode(prepare("")),
                decode(prepare(""))
    };
}
