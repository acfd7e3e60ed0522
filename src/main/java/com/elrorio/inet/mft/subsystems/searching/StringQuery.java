/*
 * Wraps one required non-null text value and passes itself to a StringQueryHandler, which builds
 * the Lucene query; the class does no parsing of the value. toString prints a decoded label, the
 * value, a quote and a closing brace.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

public class StringQuery implements Query<StringQueryHandler>
{

    /**
     * The value is passed through unchanged for the handler to interpret.
     */
    private final String value;


    public StringQuery(String value)
    {
        Assert.notNull(value);
        this.value = value;
    }

    public org.apache.lucene.search.Query accept(StringQueryHandler handler) throws Exception
    {
        return handler.handle(this);
    }

    public String getValue()
    {
        return value;
    }


    @Override
    public String toString()
    {
        // The value abc gives the label followed by abc'}.
        return new StringBuilder()
            .append(strings)
            .append(value)
            .append('\'')
            .append('}')
            .toString();
    }
        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        // Rewrites the given array in place.
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            // Offsets 0 and 5 use key 45, and offset 1 uses key 127.
            switch (offset % 5)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 81;
                    break;
            }
            decoded[offset] = (char) (decoded[offset] ^ key);
        }
        return new String(decoded).intern();
    }

    private static char[] toChars(String str)
    {
        char[] out = str.toCharArray();
        if (out.length < 2)
        {
            // A one-character input is XORed with 81 here before decode XORs it with 45.
            out[0] ^= 81;
        }
        return out;
    }
	/**
	 * Decoded once during class initialization; used only by toString.
	 */
	private static final String strings = decode(toChars(
            ""
    ));

}
