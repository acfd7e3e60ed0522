/*
 * Carries a run of bytes together with an offset, a length and a flags value, tagged by the
 * binding id that is passed to the Endpoint superclass. handle does double dispatch: the message
 * calls the handler's onData with itself, so the handler gets the concrete type without casting.
 * toString describes the fields through a private string table that is built when the class loads.
 */
package com.elrorio.inet;

import com.elrorio.util.event.AbstractEvent;

public class DataMessage extends Endpoint<DataHandler>
{
    public final int offset;
    public final int length;
    public final int flags;
    public final byte data[];

    /**
     * offset and length are stored as given and are not checked against data, so readers must not
     * assume they lie inside the array.
     */
    public DataMessage(int bindingId, int offset, int length, int flags, byte data[])
    {
        super(bindingId);
        this.offset = offset;
        this.length = length;
        this.flags = flags;
        this.data = data;
    }

    @Override
    public void handle(DataHandler handler)
    {
        // The handler receives this whole object, including the shared data array rather than a
        // copy of it.
        handler.onData(this);
    }

    @Override
    public String toString()
    {
        boolean flag = verbose;
        // Reports data.length, the full array size, which can differ from the length field; a null
        // data array makes this line throw NullPointerException.
        String s = (S[3] + offset + S[0] + length + S[4] + flags + S[1] + data.length + S[2] + super.toString());
        // When AbstractEvent.breakRequested is nonzero, the inherited verbose flag is set to the
        // inverse of the value read before formatting, so each such call toggles it.
        if(AbstractEvent.breakRequested != 0)
            verbose = !flag;
        return s;
    }

    private static final String S[] = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s)
    {
        // A one-char input has that char XORed with '\005' before the five-byte pass; longer input
        // is passed through unchanged.
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= '\005';
        return ac;
    }

    // XOR-decodes an entry of the string table with a five-byte key
    private static String decodeString(char ac[])
    {
        // Each char is XORed with the key byte for its index mod 5, so chars 0, 5, 10 and so on
        // share a byte. The decoded text is interned.
        for(int i = 0; i < ac.length; i++)
        {
            char _tmp = ac[i];
            byte byte0;
            switch(i % 5)
            {
            case 0: // '\0'
                byte0 = 6;
                break;

            case 1: // '\001'
                byte0 = 125;
                break;

            case 2: // '\002'
                byte0 = 103;
                break;

            case 3: // '\003'
                byte0 = 127;
                break;

            default:
                byte0 = 5;
                break;
            }
            ac[i] = (char)(_tmp ^ byte0);
        }

        return (new String(ac)).intern();
    }
}
