/*
 * Static network helpers. getLocalIP returns the local host's address as text and falls back to a
 * fixed string if the lookup throws anything. verifyPort tests whether host and port can be bound
 * by opening a listening connector and closing it at once.
 */
package com.elrorio.inet.util.connection;

import java.io.IOException;
import java.net.InetAddress;

public class InetTools {
    private static final String fallbackAddress = fromXorChars(toXorChars(""));

    public static String getLocalIP() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (Throwable t) {
            // fall back to the default address on failure
        }
        return fallbackAddress;
    }

    /**
     * Returns true when the bind succeeds. When mask is true, an IOException, including an
     * UnknownHostException from resolving host, is rethrown wrapped in a RuntimeException instead
     * of returning false.
     */
    public static boolean verifyPort(String host, int port, boolean mask) {
        try {
            PassiveSocketConnector verifier = new PassiveSocketConnector(host, port, null, null);
            verifier.close();
            return true;
        } catch (IOException e) {
            if (mask) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    private InetTools() {
    }

    // first step of decoding the obfuscated fallback address
    private static char[] toXorChars(String source) {
        char[] buffer = source.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x5A;
        }
        return buffer;
    }

    // applies the rolling XOR key and interns the result
    private static String fromXorChars(char[] buffer) {
        for (int i = 0, s = buffer.length; i < s; i++) {
            buffer[i] ^= (i % 5 == 0) ? 'C' : (i % 5 == 1) ? '\\' : (i % 5 == 2) ? 'T' : (i % 5 == 3) ? '7' : 'Z';
        }
        return new String(buffer).intern();
    }
}
