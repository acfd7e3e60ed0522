/*
 * Carries a SearchingServiceConfiguration to a SearchingConfigurationRequestHandler. accept passes
 * the request and its context to handle and reports true, and onNotHandled throws
 * RequestNotHandledException when no handler accepted the request. The configuration must be
 * non-null and cannot change after construction. toString prints a decoded prefix, the
 * configuration's own string form and a closing brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SearchingConfigurationRequest implements Request<SearchingConfigurationRequestHandler> {

    private final SearchingServiceConfiguration configuration;

    public SearchingConfigurationRequest(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(SearchingConfigurationRequestHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Relies on the configuration's toString for the body of the text.
     */
    public String toString() {
        return prefix + configuration + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 27;
                case 1 -> 102;
                case 2 -> 46;
                case 3 -> 95;
                default -> 16;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 16;
        }
        return cs;
    }

    /**
     * Decoded once at class load so toString does no decoding.
     */
    private static final String prefix = decode(prepare(""));
}
