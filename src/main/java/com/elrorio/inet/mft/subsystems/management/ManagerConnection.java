/*
 * Holds the settings for one named manager connection: host, port, timeout, username and password.
 * Its setters validate their input. Identity depends on name alone: equals, hashCode and
 * NameComparator all use only name. Two entries with the same name but different hosts therefore
 * count as duplicates in hash sets and sort together. The shorter constructors fill defaults from
 * a static string table with port 10880 and timeout 0. The full constructor assigns its fields
 * directly, without the setters' checks. toString joins table labels with field values and leaves
 * out the password.
 */
package com.elrorio.inet.mft.subsystems.management;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

import java.util.Comparator;

@SuppressObfuscation
public class ManagerConnection {

    private String name;
    private String host;
    private int port;
    private long timeout;
    private String username;
    private String password;
    /**
     * Filled once in the static initializer and read by position: entry 8 is the default host,
     * entry 7 the default name, entry 6 the timeout assertion message, and the rest are toString
     * labels.
     */
    private static final String[] strings;
    static {
        String[] stringsArray = new String[9];
        stringsArray[0] = xorDecode(toXorChars(""));
        stringsArray[1] = xorDecode(toXorChars(""));
        stringsArray[2] = xorDecode(toXorChars(""));
        stringsArray[3] = xorDecode(toXorChars(""));
        stringsArray[4] = xorDecode(toXorChars(""));
        stringsArray[5] = xorDecode(toXorChars(""));
        stringsArray[6] = xorDecode(toXorChars(""));
        stringsArray[7] = xorDecode(toXorChars(""));
        stringsArray[8] = xorDecode(toXorChars(""));
        strings = stringsArray;
    }

    public ManagerConnection(String name, String host, int port, long timeout, String username, String password) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.username = username;
        this.password = password;
    }

    /**
     * Uses the default host from strings[8], port 10880, timeout 0 and empty credentials; name is
     * stored as given, without the setName check.
     */
    public ManagerConnection(String name) {
        this(name, strings[8], 10880, 0L, "", "");
    }

    public ManagerConnection() {
        this(strings[7]);
    }

    /**
     * Orders by name only; it throws NullPointerException when the first name is null, which the
     * constructors allow.
     */
    public static class NameComparator implements Comparator<ManagerConnection> {

        public int compare(ManagerConnection o1, ManagerConnection o2) {
            return o1.name.compareTo(o2.name);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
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

    public long getTimeout() {
        return timeout;
    }

    /**
     * Zero is accepted; a negative value fails the assertion, which uses strings[6] as its
     * message.
     */
    public void setTimeout(long timeout) {
        Assert.greaterOrEqual(timeout, 0L, strings[6]);
        this.timeout = timeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Uses getClass, so an instance of a subclass never equals a ManagerConnection, even with the
     * same name.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            ManagerConnection that = (ManagerConnection) o;
            return name.equals(that.name);
        }
    }

    /**
     * Matches equals by hashing name alone.
     */
    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return strings[3] + name + '\'' +
                strings[0] + host + '\'' +
                strings[1] + port +
                strings[2] + timeout +
                strings[5] + username + '\'' +
                strings[4] +
                '}';
    }
    /**
     * Turns the source into a char array; for a source shorter than two characters it also XORs
     * the first char with a fixed mask.
     */
    private static char[] toXorChars(String source) {
        char[] stringCharts = source.toCharArray();
        if (stringCharts.length < 2) {
            stringCharts[0] = (char)(stringCharts[0] ^ 0x53);
        }
        return stringCharts;
    }
    /**
     * XORs each char in place with one of five keys chosen by its position mod 5, so positions 0
     * and 5 share a key, and interns the result.
     */
    private static String xorDecode(char[] stringCharts) {
        int i = 0, currentKey, len = stringCharts.length;
        while (len > i) {
            switch (i % 5) {
                case 0: currentKey = 87; break;
                case 1: currentKey = 98; break;
                case 2: currentKey = 17; break;
                case 3: currentKey = 48; break;
                default: currentKey = 83; break;
            }
            stringCharts[i] = (char)(stringCharts[i] ^ currentKey);
            i++;
        }
        return new String(stringCharts).intern();
    }

}
