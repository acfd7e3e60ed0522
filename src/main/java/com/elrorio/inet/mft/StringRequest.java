/*
 * Carries a single name to a StringRequestHandler and returns the handler's own boolean from
 * accept. toString wraps the name with a label built once in the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringRequest implements Request<StringRequestHandler> {

    /**
     * Unlike the other requests, the constructor applies no Assert check, so the name may be null.
     */
    public final String name;

    public StringRequest(String name) {
        this.name = name;
    }

    public boolean accept(StringRequestHandler handler, EventContext context) throws RequestException {
        // The only request here whose result comes from the handler rather than a constant.
        return handler.handle(this, context);
    }

    /**
     * Fails with RequestNotHandledException carrying this request.
     */
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    @Override
    public String toString() {
        // A null name prints as "null" through string concatenation.
        return label + name + '}';
    }

    private static final String label;

    static {
        label = decodeString(decodeChars(""));
    }


    /**
     * Each char is XORed in place with a constant picked by index mod 5, so index 1 uses 0x41 and
     * index 13 uses 0x4F. The string is then interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0
                    ? 0x49
                    : i % 5 == 1
                    ? 0x41
                    : i % 5 == 2
                    ? 0x1A
                    : i % 5 == 3
                    ? 0x4F
                    : 0x12));
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        // A one-char array is XORed with 0x12 here and then with 0x49 at index 0 in decodeString.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x12);
        }
        return chars;
    }
}
