/*
 * Holds an ordered collection of sub-queries and passes itself to a BooleanQueryHandler, which
 * builds the Lucene query; the class never combines the sub-queries itself. A collection given to
 * the constructor is kept by reference, and add writes into that same collection, which getQueries
 * also returns, so changes made through any of these show up in all of them. toString puts a
 * decoded label before the collection.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.LinkedList;

public class BooleanQuery2 implements Query<BooleanQueryHandler>
{

    private final Collection<Query> queries;


    /**
     * The collection must be non-null and is stored as given, not copied.
     */
    public BooleanQuery2(Collection<Query> queries)
    {
        Assert.notNull(queries);
        this.queries = queries;
    }

    public BooleanQuery2()
    {
        // A LinkedList keeps insertion order and accepts further adds.
        this(new LinkedList<Query>());
    }


    public org.apache.lucene.search.Query accept(BooleanQueryHandler handler) throws Exception
    {
        // The handler builds the Lucene query from this object.
        return handler.handle(this);
    }

    public Collection<Query> getQueries()
    {
        return queries;
    }

    /**
     * Returns this so calls can be chained: new BooleanQuery2().add(a).add(b) holds [a, b] in that
     * order.
     */
    public BooleanQuery2 add(Query query)
    {
        Assert.notNull(query);
        queries.add(query);
        return this;
    }


    @Override
    public String toString()
    {
        return strings + queries + '}';
    }
        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        // decoded is the same array as the argument, so the XOR rewrites the caller's chars in
        // place.
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            // The key cycles through five values by offset mod 5: offsets 0, 5 and 10 use 112, and
            // offset 7 uses 38.
            switch (offset % 5)
            {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 108;
                    break;
            }
            decoded[offset] = (char) (decoded[offset] ^ key);
        }
        // Interning lets equal decoded strings share one instance.
        return new String(decoded).intern();
    }

    private static char[] toChars(String str)
    {
        char[] out = str.toCharArray();
        if (out.length < 2)
        {
            // A one-character input is XORed with 108 here before decode XORs it again with 112.
            out[0] ^= 108;
        }
        return out;
    }
	/**
	 * Computed once during class initialization.
	 */
	private static final String strings = decode(toChars(
            ""
    ));

}
