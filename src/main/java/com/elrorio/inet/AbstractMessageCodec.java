/*
 * Base for Message codecs that leaves reading and writing to subclasses. It adds two static
 * fields: a shared label string, built once at class loading through decodeChars and decodeText,
 * and a public enabled flag.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public abstract class AbstractMessageCodec implements DataCodec<Message>
{
    
    static protected final String label = decodeText(decodeChars(""));
    static public boolean enabled;

    // XOR-decodes an obfuscated string constant
    static private char[] decodeChars(String c)
    {
        char[] cArray = c.toCharArray();
        if (cArray.length < 2)
			cArray[0] ^= (char)80;
        return cArray;
    }
    
    private static String decodeText(char[] cArray)
    {
        final int length;
        final char[] a;
        if ((length=(a=cArray).length) > 0)
            for (int i = 0; length > i; i++) {
                // Each character is XORed with a key character chosen by its index modulo 5, so
                // the key repeats every five characters.
                a[i] ^= (int)(i%5 == 0 ? ']' :
                			  i%5 == 1 ? 'p' :
                			  i%5 == 2 ? '$' :
                			  i%5 == 3 ? '\n' : 
                			  'P');
		}
        return new String(a).intern();
    }    
}
