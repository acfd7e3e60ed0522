/*
 * Immutable holder for the login, password, client IP and domain read by
 * AccountAuthenticationService.authenticate. Values are stored as given, with no null or format
 * checks. toString renders the login, client IP and domain with labels from the static table. The
 * constructor and toString also update the shared static counters
 * AuthenticationException.flowCounter and AbstractEvent.flowState.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class Credentials {

    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;
    private static final String[] labels = {
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer("")),
        decodeString(toCharBuffer(""))
    };

    public Credentials(String login, String password, String clientIp, String domain) {
        int counter = AuthenticationException.flowCounter;
        this.login = login;
        this.password = password;
        this.clientIp = clientIp;
        this.domain = domain;
        // flowCounter is incremented only while AbstractEvent.flowState is nonzero.
        if (AbstractEvent.flowState != 0) {
            counter++;
            AuthenticationException.flowCounter = counter;
        }
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Null fields print as the text null through StringBuilder.append; the password field is never
     * appended.
     */
    @Override
    public String toString() {
        int counter = AuthenticationException.flowCounter;
        StringBuilder sb = new StringBuilder();
        sb.append(labels[2]).append(this.login).append('\'').append(labels[1]);
        sb.append(labels[0]).append(clientIp).append('\'');
        sb.append(labels[3]).append(this.domain).append('\'');
        sb.append('}');
        String result = sb.toString();
        // A nonzero flowCounter, read at entry, increments AbstractEvent.flowState after the
        // string is built.
        if (counter != 0) {
            int state = AbstractEvent.flowState;
            state++;
            AbstractEvent.flowState = state;
        }
        return result;
    }

    // XOR-decodes an entry of the string table
    private static String decodeString(char[] src) {
        for (int i = 0, len = src.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                src[i] ^= 0x39;
                continue;
                case 1:
                src[i] ^= 0x31;
                continue;
                case 2:
                src[i] ^= 0x64;
                continue;
                case 3:
                src[i] ^= 0x10;
                continue;
                case 4:
                src[i] ^= 0x58;
                continue;
            }
        }
        return new String(src).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] result = src.toCharArray();

        if (result.length < 2) {
            result[0] ^= 0x58;
        }
        return result;
    }
}
