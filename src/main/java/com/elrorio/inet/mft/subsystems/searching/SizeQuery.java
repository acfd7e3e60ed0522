/*
 * Describes a size condition, a long value plus a non-null Comparison, for a DayVisitor to turn
 * into a Lucene query. The size is not validated, so zero and negative values are kept as given.
 * toString prints both fields between fixed labels.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

public class SizeQuery implements Query<DayVisitor> {

    private static final String labels[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
    /**
     * Stored as given, with no range check.
     */
    private final long size;
    private final Comparison comparison;

    public SizeQuery(final long size, final Comparison comparison) {
        this.size = size;
        Assert.notNull(comparison);
        this.comparison = comparison;
    }

    /**
     * The visitor decides how size and comparison combine into the Lucene query.
     */
    public org.apache.lucene.search.Query accept(DayVisitor visitor) throws Exception {
        return visitor.toQuery(this);
    }

    public long getSize() {
        return size;
    }

    public Comparison getComparison() {
        return comparison;
    }

    public String toString() {
        // Output has the shape labels[0] + size + labels[1] + comparison + "}", using Comparison's
        // own toString.
        return labels[0] + size + labels[1] + comparison + '}';
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        // A single-character input gets this extra XOR before the rolling key is applied in
        // decodeString.
        if (c.length < 2) c[0] ^= '\u001f';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? 'Y' :
                ((i % 5 == 1) ? 'e' :
                ((i % 5 == 2) ? '\021' :
                ((i % 5 == 3) ? '`' :
                '\037'))));
        }
        // Interned, so both labels are shared instances after class initialisation.
        return new String(c).intern();
    }
}
