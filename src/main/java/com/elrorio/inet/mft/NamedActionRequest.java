/*
 * Carries a required action name to a NamedActionRequestHandler. accept returns false after the
 * handler runs and onNotHandled does nothing. So, unlike every other request class here, an
 * unhandled outcome raises no exception.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedActionRequest implements Request<NamedActionRequestHandler> {

    private final String name;

    public NamedActionRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(NamedActionRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        // Returns false whether or not the handler did anything.
        return false;
    }

    /**
     * Left empty, so an unhandled request throws nothing.
     */
    public void onNotHandled() throws RequestException {
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Output is the decoded label, the name, a quote and a closing brace.
        return label + name + '\'' + '}';
    }

    private static final String label = decodeString(toXorChars(""));

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String str) {
        char chars[] = str.toCharArray();
        if (chars.length < 2) {
            // A single char is XORed with 0x60 (96) here and then with 81 at index 0.
            chars[0] ^= 0x60;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating five-value XOR key.
    private static String decodeString(char[] part) {
        int length = part.length;
        for (int i = 0; length > i; i++) {
            // The key cycles 81, 52, 90, 25, 96 over indexes 0 to 4 and then repeats.
            part[i] = (char)(part[i] ^ keyAt(i));
        }
        return (new String(part)).intern();
    }

    private static int keyAt(int from) {
        switch (from % 5) {
        default:
            break;

        case 0:
            return 81;

        case 1:
            return 52;

        case 2:
            return 90;

        case 3:
            return 25;
        }
        return 96;
    }
}
