/*
 * Abstract base for a network endpoint that carries a fixed port plus local and remote socket
 * addresses. Callers set the addresses after construction. Subclasses route themselves to a
 * listener of type H through handle. toString joins those three values with label strings that are
 * built once, when the class loads.
 */
package com.elrorio.inet;

import java.net.InetSocketAddress;

public abstract class Endpoint<H extends Listener>
{

    public final int port;
    /**
     * Both address fields are public and mutable, and toString prints whatever they hold,
     * including null.
     */
    public InetSocketAddress localAddress;
    public InetSocketAddress remoteAddress;
	static public boolean verbose;
    
    private static final String[] labels = {decodeString(decodeChars("")),
    										decodeString(decodeChars("")),
    										decodeString(decodeChars(""))};
    
    protected Endpoint(int port)
    {
        this.port = port;
    }

    public abstract void handle(H h);

    public String toString()
    {
        // The labels are used in the order 1, 2, 0, each placed between the port, the local
        // address and the remote address, and a closing brace ends the text.
        return new StringBuilder(labels[1]).append(port).append(labels[2]).append(localAddress).append(labels[0]).append(remoteAddress).append('}').toString();
    }
    
    // XOR-decodes an obfuscated string constant
    static private char[] decodeChars(String c)
    {
        char[] cArray = c.toCharArray();
        if (cArray.length < 2)
			cArray[0] ^= (char)115;
        return cArray;
    }
    
    /**
     * Flips each char in place with a key that cycles every five positions, then interns the
     * result so equal labels share one instance.
     */
    private static String decodeString(char[] cArray)
    {
        final int length;
        final char[] a;
        if ((length=(a=cArray).length) > 0)
            for (int i = 0; length > i; i++) {
                a[i] ^= (int)(i%5 == 0 ? 'd' :
                			  i%5 == 1 ? '\t' :
                			  i%5 == 2 ? 't' :
                			  i%5 == 3 ? '\t' : 
                			  's');
		}
        return new String(a).intern();
    }

}
