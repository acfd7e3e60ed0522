/*
 * Asks for a connection to a target with a timeout and a secure flag. handle passes it to a
 * MessageVisitorHandler's visit method together with the connection it arrived on. toString joins
 * the three fields with labels decoded once at class load.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

public class ConnectRequest extends HandlerMessage<MessageVisitorHandler> {

    public final String target;
    public final long timeoutMillis;
    public final boolean secure;

    /**
     * Decoded once at class load; toString uses them in reverse order, index 2 first, then 1, then
     * 0.
     */
    private static final String[] strings = new String[]{xorDecode(toKeyChars("")), xorDecode(toKeyChars("")), xorDecode(toKeyChars(""))};

    public ConnectRequest(String target, long timeoutMillis, boolean secure) {
        // The target goes through Parameters.assertNotNull before it is stored; timeoutMillis and
        // secure are stored as given, with no range check.
        Parameters.assertNotNull(target);
        this.target = target;
        this.timeoutMillis = timeoutMillis;
        this.secure = secure;
    }

    @Override
    public void handle(MessageVisitorHandler visitor, AsyncMessageConnection<Message> asyncMessageConnection) {
        visitor.visit(this, asyncMessageConnection);
    }

    @Override
    public String toString() {
        return strings[2] + target + '\'' + strings[1] + timeoutMillis + strings[0] + secure + '}';
    }

    private static char[] toKeyChars(String s) {
        char[] keyChars = s.toCharArray();
        // An array shorter than two characters has its first character XORed with 12, the same key
        // the decoder uses at index 4.
        if (keyChars.length < 2) {
            keyChars[0] ^= 12;
        }

        return keyChars;
    }

    /**
     * Changes the array in place: each character is XORed with a key chosen by its index modulo 5,
     * cycling 87, 21, 61, 73, 12. For instance, index 3 and index 8 both use 73.
     */
    private static String xorDecode(char[] keyChars) {
        char[] chars = keyChars;
        int len = keyChars.length;

        for (int rot = 0; rot < len; ++rot) {
            char[] buf = chars;
            int idx = rot;
            char ch = chars[rot];
            int key;
            switch (rot % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 12;
                    break;
            }

            buf[idx] = (char) (ch ^ key);
        }

        return (new String(chars)).intern();
    }

}
