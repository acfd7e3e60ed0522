/*
 * Computes a 16-byte digest: bytes pass through a DigestBuffer built over a DigestState, and
 * finish writes the state's four int words into the result through a static little-endian
 * EndianBits helper. Callers make any number of update calls and then call finish, or call digest
 * to do both at once. Because finish resets both buffer and state, one engine can hash one message
 * after another. The buffer changes the same state object that was handed to the constructor.
 */
package com.elrorio;

import com.elrorio.util.EndianBits;
import com.elrorio.util.LittleEndianBits;
import com.elrorio.util.Parameters;

public class DigestEngine
    implements Digest
{

    public static DigestEngine newInstance()
    {
        return new DigestEngine(new DigestState());
    }

    /**
     * The state must be non-null. The buffer is bound to this same object, so any other holder of
     * it sees every change.
     */
    public DigestEngine(DigestState digeststate)
    {
        Parameters.assertNotNull(digeststate);
        state = digeststate;
        buffer = new DigestBuffer(state);
    }

    public DigestEngine()
    {
        this(new DigestState());
    }

    public int getDigestLength()
    {
        return 16;
    }

    public void reset()
    {
        buffer.reset();
        state.reset();
    }

    public void update(byte byte0)
    {
        buffer.update(byte0);
    }

    public void update(byte abyte0[])
    {
        update(abyte0, 0, abyte0.length);
    }

    public void update(byte abyte0[], int i, int j)
    {
        buffer.update(abyte0, i, j);
    }

    public byte[] finish()
    {
        // Buffer finishing must come before the four state words are read.
        buffer.finish();
        byte abyte0[] = new byte[16];
        // Words A to D go to offsets 0, 4, 8 and 12, which fills all 16 bytes.
        byteOrder.putInt(state.getStateA(), abyte0, 0);
        byteOrder.putInt(state.getStateB(), abyte0, 4);
        byteOrder.putInt(state.getStateC(), abyte0, 8);
        byteOrder.putInt(state.getStateD(), abyte0, 12);
        reset();
        return abyte0;
    }

    public byte[] digest(byte abyte0[])
    {
        return digest(abyte0, 0, abyte0.length);
    }

    /**
     * Bytes from earlier update calls that were never finished also count toward this digest,
     * because this method only appends and then finishes.
     */
    public byte[] digest(byte abyte0[], int i, int j)
    {
        update(abyte0, i, j);
        return finish();
    }

    public String toString()
    {
        return (new StringBuilder(String.valueOf(strings[0]))).append(state).append(strings[1]).append(buffer).append('}').toString();
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
        {
            ac[0] ^= 0x7a;
        }
        return ac;
    }

    /**
     * Flips each char with one of five keys, chosen by its index modulo 5, and returns the
     * interned result.
     */
    private static String decode(char ac[])
    {
        char ac1[] = ac;
        for (int i = 0; i < ac1.length; i++)
        {
            char c = ac1[i];
            switch (i % 5)
            {
            case 0: // '\0'
                c = (char)(c ^ 0x65);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x74);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x7a);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x34);
                break;

            case 4: // '\004'
                c = (char)(c ^ 0x7a);
                break;
            }
            ac1[i] = c;
        }

        return (new String(ac1)).intern();
    }

    private static final int DIGEST_LENGTH = 16;
    private static final EndianBits byteOrder = new LittleEndianBits();
    private final DigestState state;
    private final DigestBuffer buffer;
    public static int counter;
    public static int stopEarly;
    private static final String strings[] =
    {
        decode(xorChars("")), decode(xorChars(""))
    };

}
