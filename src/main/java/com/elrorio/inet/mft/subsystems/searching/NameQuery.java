package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

public class NameQuery implements QueryVisitor<NameQueryVisitor> {

    private static final String prefix = decodeString(decodeChars(""));

    private final String name;

    public NameQuery(final String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public Object accept(NameQueryVisitor visitor) throws Exception {
        return visitor.resolve(this);
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return new StringBuilder()
            .append(prefix)
            .append(name)
            .append('\'')
            .append('}')
        .toString();
    }

    private static char[] decodeChars(String input) {
        char c[] = input.toCharArray();
        if (c.length < 2) c[0] ^= '\u0071';
        return c;
    }

    // Applies the rolling five-character XOR key to the encoded label.
    private static String decodeString(char c[]) {
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^=
                ((i % 5 == 0) ? '\u0003' :
                ((i % 5 == 1) ? '\u001f' :
                ((i % 5 == 2) ? 'G' :
                ((i % 5 == 3) ? 'n' :
                'q'))));
        }
        return new String(c).intern();
    }
}
