/*
 * Message carrying one integer index, which toString appends after a label built at class load and
 * closes with a brace.
 */
package com.elrorio.inet;

public class IndexMessage extends Message {

    public final int index;

    private static final String text = ds(dc(""));

    public IndexMessage(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return text + index +
            '}';
    }

    private static char[] dc(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x5C;
        }
        return array;
    }

    /**
     * XORs each char with one of five keys chosen by its position modulo 5 (position 6 uses the
     * case-1 key) and returns the interned string.
     */
    private static String ds(char[] a1) {
        int n = a1.length;
        for (int i = 0; n > i; ++i) {
            char c = a1[i];
            switch (i % 5) {
                case 0: c ^= 0x15; break;
                case 1: c ^= 0x0C; break;
                case 2: c ^= 0x3E; break;
                case 3: c ^= 0x58; break;
                case 4: c ^= 0x5C; break;
            }
            a1[i] = c;
        }
        return new String(a1).intern();
    }

}
