/*
 * Holds a message type number, a handler class and a DataCodec for Endpoint values, and formats
 * them for display. The constructor rejects a null handler class or codec, and toString builds its
 * text from a private string table that is filled once when the class loads, by passing each entry
 * through decodeChars and then decodeString.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

public class CodecBinding
{
    public final int type;
    public final Class handlerClass;
    public final DataCodec<Endpoint> codec;

    /**
     * The type is stored unchecked. The handler class and codec each go through
     * Parameters.assertNotNull before being stored, so a built instance holds both.
     */
    public CodecBinding(int type, Class handlerClass, DataCodec<Endpoint> codec)
    {
        this.type = type;
        Parameters.assertNotNull(handlerClass);
        this.handlerClass = handlerClass;
        Parameters.assertNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString()
    {
        // Interleaves table entries 2, 0 and 1 with type, handlerClass and codec, then closes with
        // '}'.
        return (S[2] + type + S[0] + handlerClass + S[1] + codec + '}');
    }

    private static final String S[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        // Only an input shorter than two characters is changed here, by XORing its first char with
        // '/'; longer input is returned as is.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= '/';
        return ac;
    }

    // XOR-decodes an entry of the string table with a five-byte key
    private static String decodeString(char ac[])
    {
        // Each char is XORed with the key byte chosen by its index mod 5, so the key repeats every
        // five chars; index 7, for instance, uses the case-2 byte. Interning makes equal results
        // share one String instance.
        for(int i = 0; i < ac.length; i++)
        {
            char _tmp = ac[i];
            byte byte0;
            switch(i % 5)
            {
            case 0: // '\0'
                byte0 = 126;
                break;

            case 1: // '\001'
                byte0 = 94;
                break;

            case 2: // '\002'
                byte0 = 26;
                break;

            case 3: // '\003'
                byte0 = 86;
                break;

            default:
                byte0 = 47;
                break;
            }
            ac[i] = (char)(_tmp ^ byte0);
        }

        return (new String(ac)).intern();
    }
}
