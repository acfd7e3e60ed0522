/*
 * Carries an advanced-search request to event handlers. It wraps the request and response contexts
 * given to WebMsg, and accept calls back into the nested Handler with itself, so a handler
 * receives the message by its own type. Its name is a constant decoded once at class load, and it
 * reports no parameters.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AdvancedSearchMessage extends WebMsg {
    /**
     * Built once at class load: stringToChars yields the array and decodeChars transforms it, so
     * getName always returns this one interned string.
     */
    private static final String name = decodeChars(stringToChars(""));

    public AdvancedSearchMessage(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private static char[] stringToChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 47;
        }

        return chars;
    }

    /**
     * Each char is XORed in place with one of five keys chosen by its index modulo 5; index 7
     * gives 7 % 5 = 2 and uses the third key.
     */
    private static String decodeChars(final char[] chars) {
        XJmp:
        for (int j = 0, len = chars.length; j < len; ++j) {
            final char c = chars[j];

            switch (j % 5) {
                case 0: {
                    chars[j] = (char) (c ^ 92);
                    continue XJmp;
                }
                case 1: {
                    chars[j] = (char) (c ^ 79);
                    continue XJmp;
                }
                case 2: {
                    chars[j] = (char) (c ^ 32);
                    continue XJmp;
                }
                case 3: {
                    chars[j] = (char) (c ^ 125);
                    continue XJmp;
                }
                default: {
                    chars[j] = (char) (c ^ 47);
                    continue XJmp;
                }
            }
        }

        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {
        void handle(AdvancedSearchMessage advancedSearchMessage);
    }
}
