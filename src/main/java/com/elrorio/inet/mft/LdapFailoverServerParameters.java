/*
 * Holds the host and port of one LDAP failover server as a mutable bean. Both constructors and
 * both setters pass their values through Assert, so every path that stores a host or port runs the
 * same checks. The no-argument constructor delegates to the two-argument one instead of assigning
 * fields directly, so its defaults are checked the same way as any other values.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class LdapFailoverServerParameters {
    /**
     * Text fragments that toString places around the host and port; the array is filled once in
     * the static initializer.
     */
    private static final String[] strings;
    /**
     * Standard LDAP port; the no-argument constructor uses it as the starting port.
     */
    public static final int DEFAULT_PORT = 389;

    private String host;
    private int port;

    public LdapFailoverServerParameters(String host, int port) {
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
    }

    public LdapFailoverServerParameters() {
        // Starts with an empty host and port 389; the empty host only has to pass the null check,
        // so it is accepted here.
        this("", DEFAULT_PORT);
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    @Override
    public String toString() {
        // The quote after the host and the closing brace are literal characters; the text between
        // the values comes from the table.
        return strings[0] + host + '\'' + strings[1] + port + '}';
    }

    static {
        strings = new String[]{decode(toChars("")), decode(toChars(""))};
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 24;
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating 5-char key
    private static String decode(char[] chars) {
        for (int length = chars.length, j = 0; length > j; ++j) {
            char c = chars[j];
            switch (j % 5) {
                case 0:
                    chars[j] = (char) (c ^ 120);
                    break;
                case 1:
                    chars[j] = (char) (c ^ 7);
                    break;
                case 2:
                    chars[j] = (char) (c ^ 111);
                    break;
                case 3:
                    chars[j] = (char) (c ^ 125);
                    break;
                default:
                    chars[j] = (char) (c ^ 24);
            }
        }
        return (new String(chars)).intern();
    }
}
