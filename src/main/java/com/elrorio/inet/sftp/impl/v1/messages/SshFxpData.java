/*
 * A message that carries a block of file data under a request id and dispatches itself to an
 * SshFxpData.Handler. The payload is stored without a null check, so data may be null. Its text
 * form lists no parameters.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.event.EventHandler;

public class SshFxpData extends SshFxp {
    private static final int[] SCRAMBLE_KEYS = new int[]{47, 91, 39, 32, 39};
    private static final int RESCRAMBLE_KEY = 39;
    private static final int RESCRAMBLE_MINIMUM = 2;

    static {
        // Here a single String, not an array, holds the message name.
        strings = unscramble(toChars(""));
    }


    private final byte[] data;

    public SshFxpData(ConnectionContext connection, long id, byte[] data) {
        super(connection, id);

        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return strings;
    }

    /**
     * Returns an empty string, so the payload bytes never appear in the message's text form.
     */
    public String getParametersString() {
        return "";
    }

    /**
     * Casts without checking; only handlers registered for SshFxpData may be passed here without a
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((SshFxpData.Handler)handler).handle(this);
    }

    private static final String strings;

    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ SCRAMBLE_KEYS[i % 5]);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String scrambled) {
        final char[] chars = scrambled.toCharArray();
        if (chars.length < RESCRAMBLE_MINIMUM) {
            chars[0] = (char)(chars[0] ^ RESCRAMBLE_KEY);
        }
        return chars;
    }

    public static interface Handler extends EventHandler {
        void handle(SshFxpData message);
    }
}
