/*
 * Holds the non-null substring that a contains-style search matches on. accept passes this query
 * to a ContainsVisitor, which builds the Lucene query. toString wraps the value between a
 * class-level prefix and a closing quote and brace.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

public class ContainsQuery implements Query<ContainsVisitor> {

    /**
     * Shared mutable static state: DateRangeQuery.toString flips it whenever AbstractEvent.mode is
     * nonzero, and nothing in this class reads it.
     */
    public static boolean flag;
    /**
     * Computed once at class initialisation; every toString call reuses the same interned string.
     */
    private static final String prefix = decodeString(decodeChars(""));

    private final String value;

    public ContainsQuery(final String value) {
        Assert.notNull(value);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Double dispatch: the visitor, not this class, chooses how a contains match becomes a Lucene
     * query.
     */
    public org.apache.lucene.search.Query accept(ContainsVisitor visitor) throws Exception {
        return visitor.toQuery(this);
    }

    public String toString() {
        return new StringBuilder()
            .append(prefix)
            .append(value)
            .append('\'')
            .append('}')
        .toString();
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) c[0] ^= '\u0078';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? '\003' :
                ((i % 5 == 1) ? '8' :
                ((i % 5 == 2) ? 'd' :
                ((i % 5 == 3) ? '6' :
                'x'))));
        }
        // Interning makes identical labels share one instance across calls.
        return new String(c).intern();
    }
}
