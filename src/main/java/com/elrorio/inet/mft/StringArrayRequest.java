/*
 * Pairs a name with an array of strings and delivers them to a StringArrayRequestHandler through
 * setGroupMembers. Both values are public final fields checked with Parameters.assertNotNull
 * rather than Assert, and toString renders the array element by element with Arrays.toString.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class StringArrayRequest implements Request<StringArrayRequestHandler> {

    public final String name;
    public final String[] values;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public StringArrayRequest(String name, String[] values) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(values);
        // The caller's array reference is kept as given, so changes the caller makes to it
        // afterwards show in values.
        this.values = values;
    }

    @Override
    public boolean accept(StringArrayRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.setGroupMembers(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String toString() {
        // Arrays.toString prints the elements, e.g. [a, b]; concatenating the array itself would
        // print only its type and hash.
        return STRINGS[0] + name + '\'' + STRINGS[1] + Arrays.toString(values) + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            // Arrays shorter than two chars get the first char XORed with 0x2c, matching decode's
            // key 44 at positions 4 mod 5.
            cs[0] ^= 0x2c;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 44;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
