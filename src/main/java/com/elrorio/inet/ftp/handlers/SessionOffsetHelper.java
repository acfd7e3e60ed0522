/*
 * Static helper that reads and writes a per-connection restart offset, kept as a Long connection
 * attribute under one fixed key.
 */
package com.elrorio.inet.ftp.handlers;

import com.elrorio.inet.ConnectionContext;

public class SessionOffsetHelper {

    private static final String restartOffsetKey = decodeKey(prepareKey(""));

    public static long getRestartOffset(ConnectionContext connection) {
        Long offset = (Long) connection.getAttribute(restartOffsetKey);
        // A missing or null attribute reads as 0. For example, after setRestartOffset(500L, c)
        // this returns 500, and on a fresh connection it returns 0.
        return offset != null ? offset : 0;
    }

    public static void setRestartOffset(Long offset, ConnectionContext connection) {
        connection.setAttribute(restartOffsetKey, offset);
    }

    private SessionOffsetHelper() {
    }

    private static char[] prepareKey(String string) {
        char[] out = string.toCharArray();

        if (out.length < 2)
           out[0] ^= 54;

        return out;
    }

    private static String decodeKey(char[] string) {
        int i = 0; char[] out = string; for (int l = out.length; i < l; ++i) string[i] ^= i % 5 == 0 ? 4 : i % 5 == 1 ? 13 : i % 5 == 2 ? 51 : i % 5 == 3 ? 12 : 54;

        return (new String(string)).intern();
    }

}
