/*
 * Holds a message type number, a handler class and a DataCodec for Message values, and formats
 * them for display. Unlike CodecBinding, nothing is null-checked, so any field may be null. The
 * static create method only forwards to the constructor. toString uses a private string table
 * built once when the class loads, by running each entry through decodeChars and then
 * decodeString.
 */
package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

public class CodecSpec
{
    public final int type;
    public final Class handlerClass;
    public final DataCodec<Message> codec;

    public static CodecSpec create(int type, Class handlerClass, DataCodec<Message> codec)
    {
        return new CodecSpec(type, handlerClass, codec);
    }

    public CodecSpec(int type, Class handlerClass, DataCodec<Message> codec)
    {
        this.type = type;
        this.handlerClass = handlerClass;
        this.codec = codec;
    }

    @Override
    public String toString()
    {
        // Uses table entries in the order 2, 1, 0, around type, handlerClass and codec, and ends
        // with '}'.
        return (S[2] + type + S[1] + handlerClass + S[0] + codec + '}');
    }

    private static final String S[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        // Only input shorter than two characters is altered, by XORing its first char with 'a';
        // this runs before the five-byte pass in decodeString.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 'a';
        return ac;
    }

    // XOR-decodes an entry of the string table with a five-byte key
    private static String decodeString(char ac[])
    {
        // The key byte for each char comes from its index mod 5; index 5 wraps back to the case-0
        // byte. The result is interned.
        for(int i = 0; i < ac.length; i++)
        {
            char _tmp = ac[i];
            byte byte0;
            switch(i % 5)
            {
            case 0: // '\0'
                byte0 = 76;
                break;

            case 1: // '\001'
                byte0 = 39;
                break;

            case 2: // '\002'
                byte0 = 40;
                break;

            case 3: // '\003'
                byte0 = 96;
                break;

            default:
                byte0 = 97;
                break;
            }
            ac[i] = (char)(_tmp ^ byte0);
        }

        return (new String(ac)).intern();
    }
}
