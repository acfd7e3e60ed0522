/*
 * Pairs a Calendar date with a Comparison, both required non-null, and passes itself to a
 * DateQueryHandler, which builds the Lucene query. The Calendar is stored and returned by
 * reference, so mutating it after construction changes what the handler later reads. toString
 * places the two values between two decoded labels and ends with '}'.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

import java.util.Calendar;

public class DateQuery implements Query<DateQueryHandler>
{

    private final Calendar date;

    /**
     * Tells the handler how indexed dates are compared against date.
     */
    private final Comparison limit;


    public DateQuery(Calendar date, Comparison limit)
    {
        Assert.notNull(date);
        this.date = date;
        Assert.notNull(limit);
        this.limit = limit;
    }

    /**
     * Same accept-and-handle pattern as the other query types, each with its own handler
     * interface.
     */
    public org.apache.lucene.search.Query accept(DateQueryHandler handler) throws Exception
    {
        return handler.handle(this);
    }

    public Calendar getDate()
    {
        return date;
    }

    public Comparison getLimit()
    {
        return limit;
    }


    @Override
    public String toString()
    {
        // Order is strings[1], date, strings[0], limit, then '}'.
        return strings[1] + date + strings[0] + limit + '}';
    }

        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        // Rewrites the given array in place.
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            // Offsets 0, 4 and 5 all use key 14, and offset 2 uses key 65.
            switch (offset % 5)
            {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 14;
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
            // A one-character input is XORed with 14 here and again with 14 in decode.
            out[0] ^= 14;
        }
        return out;
    }
	/**
	 * Decoded once during class initialization; used only by toString.
	 */
	private static final String[] strings = new String[]{
			decode(toChars(
					""
			)),
			decode(toChars(
					""
			))
	};

}
