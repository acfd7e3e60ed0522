/*
 * Endpoint with an extra low and high port pair. It is delivered to a NodeListener through
 * onEndpoint. toString prefixes the range to the base Endpoint text. The constructor stores
 * lowPort and highPort as given, with no ordering or range check against port.
 */
package com.elrorio.inet;

public class PortRangeEndpoint extends Endpoint<NodeListener>
{

    public final int lowPort;
    public final int highPort;
    private static final String[] labels = {decodeText(decodeChars("")),
    										decodeText(decodeChars("")),
    										decodeText(decodeChars(""))};

    public PortRangeEndpoint(int port, int lowPort, int highPort)
    {
        super(port);
        this.lowPort = lowPort;
        this.highPort = highPort;
    }

    public void handle(NodeListener listener)
    {
        // Double dispatch: the listener receives this as a PortRangeEndpoint, not as a plain
        // Endpoint.
        listener.onEndpoint(this);
    }

    public String toString()
    {
        // Produces labels[0], lowPort, labels[1], highPort, labels[2], then the full base text
        // with port and addresses.
        return new StringBuilder(labels[0]).append(lowPort).append(labels[1]).append(highPort).append(labels[2]).append(super.toString()).toString();
    }

    // XOR-decodes an obfuscated string constant
    static private char[] decodeChars(String c)
    {
        char[] cArray = c.toCharArray();
        if (cArray.length < 2)
			cArray[0] ^= (char)94;
        return cArray;
    }
    
    /**
     * Each char is XORed in place with one of five key chars chosen by its index modulo 5, and the
     * result is interned.
     */
    private static String decodeText(char[] cArray)
    {
        final int length;
        final char[] a;
        if ((length=(a=cArray).length) > 0)
            for (int i = 0; length > i; i++) {
                a[i] ^= (int)(i%5 == 0 ? '<' :
                			  i%5 == 1 ? 'Q' :
                			  i%5 == 2 ? '\\' :
                			  i%5 == 3 ? '9' : 
                			  '^');
		}
        return new String(a).intern();
    }

}
