/*
 * Wraps a single int checked at construction and delivers it to an IntegerRequestHandler through
 * handleIntegerRequest. Unlike the other requests here, accept returns false after the handler
 * call and onNotHandled does nothing, so no exception is raised from it.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IntegerRequest implements Request<IntegerRequestHandler> {

    private final int value;
    private static final String STRING = decode(prepare(""));

    public IntegerRequest(int value) {
        // Checks value against a lower bound of 0, passing STRING along; STRING is ready here
        // because static initialisers run at class load, before any constructor.
        Assert.greaterOrEqual(value, 0L, STRING);
        this.value = value;
    }

    @Override
    public boolean accept(IntegerRequestHandler handler, EventContext context) throws RequestException {
        handler.handleIntegerRequest(this, context);
        return false;
    }

    @Override
    public void onNotHandled() throws RequestException {
        //ignore
    }

    public int getValue() {
        return value;
    }

    // Decodes the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        // A char array shorter than two gets its first char XORed with 0x76 (118), the same as
        // decode's key for positions 4 mod 5.
        if (cs.length < 2) {
            cs[0] ^= 0x76;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 118;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
