/*
 * Describes a connection to a manager: host, port, connection timeout, username and password. The
 * constructor and every setter check their argument through Parameters. Host, username and
 * password must be non-null, the port must lie in 1..65535 inclusive, and the timeout must be zero
 * or more. Because of this, every instance, including the default one, satisfies these rules.
 * toString prints every field except the password.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Parameters;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class ManagerConfiguration {
    private String host;
    private int port;
    private long connectionTimeout;
    private String username;
    private String password;

    /**
     * Checks each argument before storing it, so a failed check stops construction before later
     * fields are set.
     */
    public ManagerConfiguration(String host, int port, long connectionTimeout, String username, String password) {
        Parameters.assertNotNull(host);
        this.host = host;
        // Both ends are inclusive: 1 and 65535 pass, while 0 and 65536 are rejected.
        Parameters.assertInRangeInclusive(port, 1L, 65535L, stringTable[0]);
        this.port = port;
        Parameters.assertGreaterOrEqual(connectionTimeout, 0L, stringTable[3]);
        this.connectionTimeout = connectionTimeout;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
    }

    /**
     * Delegates to the checked constructor, so the defaults pass the same checks: port 10880,
     * timeout 0, and empty username and password.
     */
    public ManagerConfiguration() {
        this(stringTable[1],
                10880,
                0L,
                "",
                "");
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Parameters.assertInRangeInclusive(port, 1L, 65535L, stringTable[0]);
        this.port = port;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Zero passes the check; only negative values are rejected.
     */
    public void setConnectionTimeout(long connectionTimeout) {
        Parameters.assertGreaterOrEqual(connectionTimeout, 0L, stringTable[2]);
        this.connectionTimeout = connectionTimeout;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Parameters.assertNotNull(password);
        this.password = password;
    }

    /**
     * The password label is followed directly by the closing brace, so the password value never
     * appears in the output.
     */
    public String toString() {
        return stringTable[6] + host + '\''
            + stringTable[8] + port
            + stringTable[4] + connectionTimeout
            + stringTable[5] + username + '\''
            + stringTable[7] + '}';
    }
    /**
     * Initialized with the class, before any constructor, including the no-argument one, can read
     * entry 1.
     */
    private static final String[] stringTable = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 127;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
