/*
 * A request to close an open SFTP handle. It carries an opaque handle byte array and the request
 * id, and accept dispatches it to an SshFxpClose.Handler. Its text form renders the handle in hex.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpClose extends SshFxp {
    private static final int[] SCRAMBLE_KEYS = new int[]{70, 39, 31, 17, 26};
    private static final int RESCRAMBLE_KEY = 26;
    private static final int RESCRAMBLE_MINIMUM = 2;

    static {
        strings = new String[] {unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};
    }


    private final byte[] handle;

    public SshFxpClose(ConnectionContext connection, long id, byte[] handle) {
        super(connection, id);

        Assert.notNull(handle);
        this.handle = handle;
    }

    /**
     * Takes its id from getId(connection); that method must be static, because it runs inside the
     * explicit this(...) call before this object exists.
     */
    public SshFxpClose(ConnectionContext connection, byte[] handle) {
        this(connection, getId(connection), handle);
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this message's handle.
     */
    public byte[] getHandle() {
        return handle;
    }

    public String getName() {
        return strings[0];
    }

    /**
     * Formats the handle with HexFormat so that binary handles stay printable.
     */
    public String getParametersString() {
        return new StringBuffer()
                .append(strings[2]).append(id)
                .append(strings[1]).append(new HexFormat().format(handle))
                .toString();
    }

    /**
     * Casts without checking; a handler of another type fails with ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((SshFxpClose.Handler)handler).handle(this);
    }

    private static final String[] strings;

    /**
     * Transforms each char by XOR with SCRAMBLE_KEYS[i % 5], then interns the result.
     */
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
        void handle(SshFxpClose message);
    }
}
