/*
 * Pairs a required name with a required web theme and passes itself to handleResponse on a
 * ResponseHandler. accept returns true once that call returns, and onNotHandled throws
 * RequestNotHandledException. Both fields are final, and toString combines them with two decoded
 * labels.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Dispatches to the general ResponseHandler type rather than to a handler interface of its own.
 */
public class WebThemeRequest implements Request<ResponseHandler> {

    private final String name;
    private final WebTheme theme;

    public WebThemeRequest(String name, WebTheme theme) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(theme);
        this.theme = theme;
    }

    public boolean accept(ResponseHandler handler, EventContext context) throws RequestException {
        // Any result of handleResponse is not used; true is returned regardless.
        handler.handleResponse(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public WebTheme getTheme() {
        return theme;
    }

    @Override
    public String toString() {
        // Here index 0 comes first, then the name, a quote, index 1, the theme and a closing
        // brace.
        return strings[0] + name + '\'' + strings[1] + theme + '}';
    }

    private static final String[] strings = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            // A single char is XORed with 0x5c (92) here, then with 106 at index 0.
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decodeString(char[] part) {
        int length = part.length;
        for (int i = 0; length > i; i++) {
            // Example: index 9 gives 9 % 5 = 4, the default case, so the key is 92.
            part[i] = (char)(part[i] ^ keyAt(i));
        }
        return (new String(part)).intern();
    }

    private static int keyAt(int from) {
        // Indexes 0 to 3 map to 106, 110, 48 and 33.
        switch (from % 5) {
        default:
            break;

        case 0:
            return 106;

        case 1:
            return 110;

        case 2:
            return 48;

        case 3:
            return 33;
        }
        return 92;
    }
}
