/*
 * Reply message that carries a handle for the request whose id it echoes, passed to listeners
 * through the nested Handler. It has only one constructor, and that constructor takes an explicit
 * id, so the caller must give the id of the request being answered. Its labels come from a
 * three-entry table that is filled once when the class loads.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpHandle
extends SshFxp {
    /**
     * Stored as given, not copied, and returned as the same array by getHandle.
     */
    private final byte[] handle;
    private static final String[] strings;

    /**
     * Id is always given by the caller; no form here draws one from getId.
     */
    public SshFxpHandle(ConnectionContext connectionContext, long id, byte[] handle) {
        super(connectionContext, id);
        Assert.notNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return this.handle;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Uses the labels in the order 2 then 1 around the id and the hex form of the handle.
        return strings[2] + this.id + strings[1] + new HexFormat().format(this.handle);
    }

    /**
     * Casts to SshFxpHandle.Handler; a handler of any other type raises ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    /**
     * Only an array shorter than two chars has its first char XORed with this class's mask.
     */
    private static char[] charsOf(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x10);
        }
        return chars;
    }

    /**
     * Each char is XORed with one of five keys chosen by index % 5; for example index 5 wraps back
     * to the case-0 key. The array is changed in place and the resulting String is interned.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            target[position] = (char)(target[position] ^ (char)(switch (index % 5) {
                case 0 -> 112;
                case 1 -> 54;
                case 2 -> 90;
                case 3 -> 48;
                default -> 16;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Fills indexes 0 to 2 once at class load, before any instance can read them.
        String[] values = new String[3];
        values[0] = SshFxpHandle.unscramble(SshFxpHandle.charsOf(""));
        values[1] = SshFxpHandle.unscramble(SshFxpHandle.charsOf(""));
        values[2] = SshFxpHandle.unscramble(SshFxpHandle.charsOf(""));
        strings = values;
    }

    /**
     * Callback for SshFxpHandle messages.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpHandle message);
    }
}
