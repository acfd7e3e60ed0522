/*
 * Handshake reply carrying a version and a window size, whose toString joins both fields with
 * labels built once at class load.
 */
package com.elrorio.inet;

public class HandshakeReply extends Message {

    public final int version;
    public final int windowSize;

    /**
     * Built once by ds(dc(...)); toString uses them in the order 1, 0, 2.
     */
    private static final String[] strings = {
        ds(dc("")),
        ds(dc("")),
        ds(dc(""))};

    public HandshakeReply(int version, int windowSize) {
        this.version = version;
        this.windowSize = windowSize;
    }

    @Override public String toString() {
        return strings[1] + version +
            strings[0] + windowSize +
            strings[2] + super.toString();
    }

    private static char[] dc(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x15;
        }
        return array;
    }

    /**
     * XORs each char with one of five keys chosen by its position modulo 5 (position 7 uses the
     * case-2 key) and interns the result.
     */
    private static String ds(char[] a1) {
        int n = a1.length;
        for (int i = 0; n > i; ++i) {
            char c = a1[i];
            switch (i % 5) {
                case 0: c ^= 0x15; break;
                case 1: c ^= 0x26; break;
                case 2: c ^= 0x33; break;
                case 3: c ^= 0x18; break;
                case 4: c ^= 0x15; break;
            }
            a1[i] = c;
        }
        return new String(a1).intern();
    }

}
