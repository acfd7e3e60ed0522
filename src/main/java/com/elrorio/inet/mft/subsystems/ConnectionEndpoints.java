/*
 * Holds a local address, a remote address and a label, and joins them in toString using three
 * fixed text fragments. The fragments sit in a static table that is filled once, when the class
 * loads, by passing each entry through toChars and then decode.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.net.TransportAddress;

public class ConnectionEndpoints {

    public final TransportAddress localAddress;
    public final TransportAddress remoteAddress;
    public final String           label;

    /**
     * toString uses entry 1 before the local address, entry 0 between the two addresses, and entry
     * 2 before the label.
     */
    private static final String[] strings = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public ConnectionEndpoints(TransportAddress localAddress, TransportAddress remoteAddress, String label) {
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.label = label;
    }

    @Override
    public String toString() {
        // After the label, a single quote and a closing brace are appended directly, so the result
        // always ends in '}.
        return (new StringBuilder()).append(ConnectionEndpoints.strings[1]).append(this.localAddress).append(ConnectionEndpoints.strings[0]).append(this.remoteAddress).append(ConnectionEndpoints.strings[2]).append(this.label).append('\'').append('}').toString();
    }

    /**
     * Applies an extra XOR mask to the first character only when the array has fewer than two
     * characters; longer arrays are returned unchanged.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2) {
            cs[0] ^= 0x48;
        }

        return cs;
    }

    // Reverses the XOR masking of the embedded strings with a five-value key cycle
    private static String decode(char[] cs) {
        for(int i = 0; i < cs.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 72;
                    break;
            }
            // The key depends only on i % 5. Positions 0, 5 and 10 share key 87, and position 6
            // uses 39. Because XOR with the same key undoes itself, running the same cycle twice
            // returns the input.
            cs[i] = (char) (cs[i] ^ key);
        }

        return new String(cs).intern();
    }
}
