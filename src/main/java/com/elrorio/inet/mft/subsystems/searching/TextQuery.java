/*
 * Holds the non-null keyword for a text search and hands itself to a NumericVisitor, which builds
 * the Lucene query. toString prints the keyword between a prefix computed once at class load and a
 * closing quote and brace.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

public class TextQuery implements Query<NumericVisitor> {

    /**
     * Built once when the class initialises and shared by every instance's toString.
     */
    private static final String prefix = decodeString(decodeChars(""));

    private final String keyword;

    public TextQuery(final String keyword) {
        Assert.notNull(keyword);
        this.keyword = keyword;
    }

    /**
     * Double dispatch: this class holds only data, and the Lucene query comes from the visitor.
     */
    public org.apache.lucene.search.Query accept(NumericVisitor visitor) throws Exception {
        return visitor.toQuery(this);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Output has the shape prefix + keyword + "'}", with the keyword printed unescaped.
     */
    public String toString() {
        return new StringBuilder()
            .append(prefix)
            .append(keyword)
            .append('\'')
            .append('}')
        .toString();
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) c[0] ^= '\u0021';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        // Position i is XORed with one of five fixed characters chosen by i % 5, so the key
        // repeats every five characters.
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? '[' :
                ((i % 5 == 1) ? '1' :
                ((i % 5 == 2) ? 'W' :
                ((i % 5 == 3) ? '\t' :
                '!'))));
        }
        return new String(c).intern();
    }
}
