/*
 * Carries a non-null name and value to a SessionRequestHandler, whose handle receives the request
 * and context from accept. accept then reports true, and onNotHandled throws
 * RequestNotHandledException when no handler accepted the request. Both fields are fixed at
 * construction. toString wraps the quoted name and value with decoded fragments and closes with a
 * brace.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NameValueRequest implements Request<SessionRequestHandler> {

    private final String name;
    private final String value;

    public NameValueRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(SessionRequestHandler h, EventContext c) throws RequestException {
        h.handle(this, c);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * strings[0] comes before the name and strings[1] before the value, each value followed by a
     * quote.
     */
    public String toString() {
        return strings[0] + name + '\'' + strings[1] + value + '\'' + '}';
    }

    // XOR with a key that cycles every five characters
    private static String decode(char[] cs) {
        int key;
        for (int j = 0, n = (cs = cs).length; j < n; j++)
            cs[j] ^= (key = switch (j % 5) {
                case 0 -> 127;
                case 1 -> 11;
                case 2 -> 12;
                case 3 -> 83;
                default -> 22;
            });
        return new String(cs).intern();
    }

    private static char[] prepare(String src) {
        char[] cs = src.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 22;
        }
        return cs;
    }

    /**
     * Decoded once at class load; toString reads them by position.
     */
    private static final String[] strings = {
                decode(prepare("")),
                decode(prepare(""))
    };
}
