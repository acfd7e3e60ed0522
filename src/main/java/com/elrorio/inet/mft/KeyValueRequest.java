/*
 * Carries a non-null key and value to a KeyValueRequestHandler. accept passes the request and its
 * context to handle and reports true, and onNotHandled throws RequestNotHandledException. Both
 * strings are fixed at construction. toString quotes the key and the value between decoded
 * fragments.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KeyValueRequest implements Request<KeyValueRequestHandler> {

    private final String key;
    private final String value;

    public KeyValueRequest(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(KeyValueRequestHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * The fragments are used in reverse index order: strings[1] comes before the key and
     * strings[0] before the value.
     */
    public String toString() {
        return strings[1] + key + '\'' + strings[0] + value + '\'' + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 41;
                case 1 -> 97;
                case 2 -> 95;
                case 3 -> 25;
                default -> 52;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 52;
        }
        return cs;
    }

    /**
     * Decoded once at class load; toString depends on their index positions.
     */
    private static final String[] strings = {
                decode(prepare("")),
                decode(prepare(""))
    };
}
