/*
 * Carries a SearchingServiceConfiguration back from a SearchingServiceConfigurationRequestHandler:
 * accept passes the request to handle, the handler stores the result through the setter, and
 * getSearchingServiceConfiguration returns it. toString prints the stored value after a fixed
 * prefix and closes with a brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SearchingServiceConfigurationRequest implements Request<SearchingServiceConfigurationRequestHandler> {

    /**
     * Null until the setter runs; the setter passes its argument to Assert.notNull before storing
     * it.
     */
    private SearchingServiceConfiguration searchingServiceConfiguration;
    private static final String STRING = decode(prepare(""));

    @Override
    public boolean accept(SearchingServiceConfigurationRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        // Returns true once handle completes, whether or not a configuration was set.
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public SearchingServiceConfiguration getSearchingServiceConfiguration() {
        return searchingServiceConfiguration;
    }

    public void setSearchingServiceConfiguration(SearchingServiceConfiguration searchingServiceConfiguration) {
        Assert.notNull(searchingServiceConfiguration);
        this.searchingServiceConfiguration = searchingServiceConfiguration;
    }

    @Override
    public String toString() {
        // Concatenation prints null if no configuration has been stored yet.
        return STRING + searchingServiceConfiguration + '}';
    }

    // Decodes the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        // Arrays of two or more chars are returned as is; shorter ones get the first char XORed
        // with 0x41, decode's key 65 at positions 4 mod 5.
        if (cs.length < 2) {
            cs[0] ^= 0x41;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            // For a char at index 8, 8 % 5 = 3 selects key 78.
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 65;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
