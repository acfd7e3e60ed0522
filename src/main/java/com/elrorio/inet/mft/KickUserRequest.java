/*
 * Carries a name and a value to a NamedValueRequestHandler; both are checked in the constructor.
 * Dispatch reports the request handled, and an unhandled request throws
 * RequestNotHandledException. toString uses two labels decoded once in the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class KickUserRequest implements Request<NamedValueRequestHandler> {

    /**
     * These are public final fields, so a handler can read them without getters but cannot change
     * them.
     */
    public final String name;
    public final String value;
 
    private static final String[] labels;
 
        static {
            // The two decoded strings become labels[0] and labels[1] in toString.
            labels = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};    }
 
    /**
     * The name goes through Parameters.assertNotNull and the value through Assert.isValidString
     * before either is stored.
     */
    public KickUserRequest(String name, String value) {
        Parameters.assertNotNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(NamedValueRequestHandler handler, EventContext context) throws RequestException {
        handler.handleNamedValueRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * Builds labels[0], then the name and an apostrophe, then labels[1], then the value in
     * apostrophes and a closing brace.
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(labels[0]);
        buf.append(name);
        buf.append('\'');
        buf.append(labels[1]);
        buf.append(value);
        buf.append('\'');
        buf.append('}');

        return buf.toString();
    }
 
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        // Only an input shorter than two characters gets this extra XOR with 30 before
        // decodeString runs.
        if (len < 2) {
            chars[0] ^= 30;
        }
        return chars;
    }
 
    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; len > i; i++) {
            // All five residues have a case, so each character is XORed in place. For example,
            // index 6 gives 6 % 5 = 1 and an XOR with 53.
            switch (i % 5) {
                case 0:
                    chars[i] ^= 1;
                    break;
 
                case 1:
                    chars[i] ^= 53;
                    break;
 
                case 2:
                    chars[i] ^= 7;
                    break;
 
                case 3:
                    chars[i] ^= 36;
                    break;
 
                case 4:
                    chars[i] ^= 30;
                    break;
 
            }
        }
        return new String(chars).intern();
    }
}
