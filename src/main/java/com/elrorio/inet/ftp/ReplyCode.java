/*
 * A closed set of three string-valued codes with value-based equality. The private constructor
 * means only the constants exist, and fromValue maps a string back to one of them.
 */
package com.elrorio.inet.ftp;

public final class ReplyCode {
    /**
     * The values "1" and "2" are the same family strings that TransportAddressCodec.format writes
     * for Inet4Address and Inet6Address hosts.
     */
    public static final ReplyCode IPV4 = new ReplyCode("1");
    public static final ReplyCode IPV6 = new ReplyCode("2");

    public static final ReplyCode UNSPECIFIED = new ReplyCode(xorDecode(toXorChars("")));

    private final String value;

    /**
     * Compares in the order IPV4, IPV6, UNSPECIFIED; an unknown string or null returns null rather
     * than throwing.
     */
    public static ReplyCode fromValue(String value) {
        if (IPV4.value.equals(value))
            return IPV4;

        if (IPV6.value.equals(value))
            return IPV6;

        if (UNSPECIFIED.value.equals(value))
            return UNSPECIFIED;

        return null;
    }

    private ReplyCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean equals(Object ft) {
        if (this == ft) {
            return true;
        }
        // Exact class comparison keeps equality symmetric, and hashCode uses the same value field,
        // so equal codes hash alike.
        if ((ft == null) || !getClass().equals(ft.getClass())) {
            return false;
        }
        ReplyCode nt = (ReplyCode) ft;
        return value.equals(nt.value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 124;

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0, x; chars.length > i; i++) {
            chars[i] = (char)(chars[i] ^ (x = (i % 5 == 0) ? 36 : (i % 5 == 1)
                    ? 20 : (i % 5 == 2) ? 27 : (i % 5 == 3) ? 61 : 124));
        }

        return new String(chars).intern();
    }
}
