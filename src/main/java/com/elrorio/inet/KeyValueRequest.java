/*
 * Request message carrying a non-null key and value. handle double-dispatches it to a
 * KeyValueRequestHandler together with the connection it arrived on. toString shows only the key,
 * wrapped in label text and quote characters.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

public class KeyValueRequest extends HandlerMessage<KeyValueRequestHandler>
{

    public final String key;
    public final String value;
    private static final String[] labels = {decodeText(decodeChars("")),
    										decodeText(decodeChars(""))};

    public KeyValueRequest(String key, String value)
    {
        // Each argument is checked before it is assigned, so the null check on key runs before
        // value is examined.
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    public void handle(KeyValueRequestHandler handler, AsyncMessageConnection<Message> connection)
    {
        // Passing this lets the handler's handle(KeyValueRequest, ...) overload receive the
        // concrete type without casts.
        handler.handle(this, connection);
    }

    @Override
    public String toString()
    {
        // Builds labels[0] + key + a quote + labels[1] + '}'. The value field never appears in
        // this text.
        StringBuilder sb = new StringBuilder(labels[0]);
        sb.append(key);
        sb.append('\'');
        sb.append(labels[1]);
        sb.append('}');
        return sb.toString();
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
     * XORs each char in place with a key that repeats every five indices, then returns the
     * interned string.
     */
    private static String decodeText(char[] cArray)
    {
        final int length;
        final char[] a;
        if ((length=(a=cArray).length) > 0)
            for (int i = 0; length > i; i++) {
                a[i] ^= (int)(i%5 == 0 ? '9' :
                			  i%5 == 1 ? ' ' :
                			  i%5 == 2 ? 'u' :
                			  i%5 == 3 ? 'b' : 
                			  's');
		}
        return new String(a).intern();
    }

}
