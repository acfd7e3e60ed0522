/*
 * Sends a name with a list of Trigger objects to a TriggersRequestHandler. Both are public final
 * fields checked with Parameters.assertNotNull; accept reports true after handle returns, and an
 * unhandled request raises RequestNotHandledException.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Parameters;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class TriggersRequest implements Request<TriggersRequestHandler> {

    public final String name;
    public final List<Trigger> triggers;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare(""))};

    public TriggersRequest(String name, List<Trigger> triggers) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(triggers);
        // The list is stored as passed, so later edits by the caller appear in triggers.
        this.triggers = triggers;
    }

    @Override
    public boolean accept(TriggersRequestHandler handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public String toString() {
        // STRINGS[1] precedes the name and STRINGS[0] precedes the list, whose own toString
        // supplies the element text.
        return STRINGS[1] + name + '\'' + STRINGS[0] + triggers + '}';
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            // Arrays shorter than two chars get the first char XORed with 0x51, decode's key 81
            // for positions 4 mod 5; longer ones pass through.
            cs[0] ^= 0x51;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 81;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
