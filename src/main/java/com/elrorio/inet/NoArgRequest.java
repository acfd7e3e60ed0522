/*
 * Request with no payload. It dispatches to MessageConnectionHandler.handleMessage, and its
 * toString returns a fixed class-level string. ProtocolClient sends it as a liveness check.
 */
package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class NoArgRequest extends HandlerMessage<MessageConnectionHandler>
{

    static private final String text = decodeText(decodeChars(""));
    
    public void handle(MessageConnectionHandler handler, AsyncMessageConnection<Message> connection)
    {
        // Unlike typed requests, this routes through the generic handleMessage entry point rather
        // than a type-specific overload.
        handler.handleMessage(this, connection);
    }

    public String toString()
    {
        return text;
    }
    
    // XOR-decodes an obfuscated string constant
    static private char[] decodeChars(String c)
    {
        char[] cArray = c.toCharArray();
        if (cArray.length < 2)
			cArray[0] ^= (char)85;
        return cArray;
    }
    
    /**
     * XORs chars in place with a key that cycles by index modulo 5 and interns the output.
     */
    private static String decodeText(char[] cArray)
    {
        final int length;
        final char[] a;
        if ((length=(a=cArray).length) > 0)
            for (int i = 0; length > i; i++) {
                a[i] ^= (int)(i%5 == 0 ? '}' :
                			  i%5 == 1 ? (char)11 :
                			  i%5 == 2 ? (char)22 :
                			  i%5 == 3 ? 'l' : 
                			  'U');
		}
        return new String(a).intern();
    }

}
