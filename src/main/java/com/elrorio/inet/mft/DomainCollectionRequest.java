/*
 * Carries a collection of domains that begins null and is stored by setDomains. accept calls
 * handleGetDomains on the handler and returns true once it returns. toString renders a label
 * decoded at class initialisation, then the collection and a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class DomainCollectionRequest implements Request<DomainCollectionRequestHandler> {

    /**
     * Null until setDomains; the setter stores the reference it is given.
     */
    private Collection<Domain> domains;

    /**
     * Declares no checked exception, matching handleGetDomains, which declares none either.
     */
    public boolean accept(DomainCollectionRequestHandler handler, EventContext context) {
        handler.handleGetDomains(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Collection<Domain> getDomains() {
        return domains;
    }

    public void setDomains(Collection<Domain> domains) {
        Assert.notNull(domains);
        this.domains = domains;
    }

    @Override
    public String toString() {
        return label + domains + '}';
    }

    /**
     * Decoded once during class initialisation.
     */
    private static final String label = decodeString(toXorChars(""));

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            // A one-char input is XORed here with 0x20 (32) and then again in decodeString with
            // 107 at index 0.
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decodeString(char[] part) {
        int length = part.length;
        // The key rotates with period five, so index 7 gives 7 % 5 = 2 and uses 118.
        for (int i = 0; length > i; i++) {
            part[i] = (char)(part[i] ^ keyAt(i));
        }
        return (new String(part)).intern();
    }

    private static int keyAt(int from) {
        // Index 4 has no case and takes the default branch, returning 32.
        switch (from % 5) {
        default:
            break;

        case 0:
            return 107;

        case 1:
            return 99;

        case 2:
            return 118;

        case 3:
            return 76;
        }
        return 32;
    }
}
