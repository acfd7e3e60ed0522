/*
 * Carries a required name and an enabled flag as a message handled by a Visitor. handle does
 * double dispatch by calling the visitor's visit method with itself and the connection. toString
 * uses a private string table built once when the class loads.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.AsyncMessageConnection;

public class QeNode extends HandlerMessage<Visitor>
{
    public final String name;
    public final boolean enabled2;

    /**
     * A null name fails Parameters.assertNotNull before anything is stored; the enabled value is
     * kept in the enabled2 field.
     */
    public QeNode(String name, boolean enabled)
    {
        Parameters.assertNotNull(name);
        this.name = name;
        enabled2 = enabled;
    }

    @Override
    public void handle(Visitor visitor, AsyncMessageConnection<Message> connection)
    {
        // The connection is passed straight through, so the visitor can reply on the same
        // AsyncMessageConnection.
        visitor.visit(this, connection);
    }

    @Override
    public String toString()
    {
        // Wraps the name with a trailing quote and ends the text with '}'.
        return (S[0] + name + '\'' + S[1] + enabled2 + '}');
    }

    private static final String S[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        // A one-char input has its char XORed with '4'; longer input is not changed.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= '4';
        return ac;
    }

    // XOR-decodes an entry of the string table with a five-byte key
    private static String decodeString(char ac[])
    {
        // The key byte for each char comes from its index mod 5, so index 6 uses the case-1 byte.
        // The decoded text is interned.
        for(int i = 0; i < ac.length; i++)
        {
            char _tmp = ac[i];
            byte byte0;
            switch(i % 5)
            {
            case 0: // '\0'
                byte0 = 17;
                break;

            case 1: // '\001'
                byte0 = 49;
                break;

            case 2: // '\002'
                byte0 = 122;
                break;

            case 3: // '\003'
                byte0 = 111;
                break;

            default:
                byte0 = 52;
                break;
            }
            ac[i] = (char)(_tmp ^ byte0);
        }

        return (new String(ac)).intern();
    }
}
