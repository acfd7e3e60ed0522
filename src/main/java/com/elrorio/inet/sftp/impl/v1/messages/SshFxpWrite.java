/*
 * Carries an SFTP write request: a handle, a file offset and a data payload, with the id either
 * given or taken from getId(context). Its display name is one decoded string rather than an array
 * entry, and getParametersString reports nothing, so the payload never appears in that text.
 * accept hands the message to the nested Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.event.EventHandler;

public class SshFxpWrite
extends SshFxp {

    private final byte[] handle;
    private final long offset;
    private final byte[] data;

    private static final int[] KEY = new int[] {10, 61, 37, 23, 34};

    private static final String name = xorDecode(toKeyChars(""));

    /**
     * Unlike the path messages, handle and data are stored without a null check and without
     * copying, so the getters return exactly what was passed.
     */
    public SshFxpWrite(ConnectionContext context, long id, byte[] handle, long offset, byte[] data) {
        super(context, id);
        this.handle = handle;
        this.offset = offset;
        this.data = data;
    }

    public SshFxpWrite(ConnectionContext context, byte[] handle, long offset, byte[] data) {
        this(context, getId(context), handle, offset, data);
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpWrite message);
    }

    private static char[] toKeyChars(String array) {
        char[] localChars = array.toCharArray();
        if (localChars.length < 2) {
            localChars[0] = (char)(localChars[0] ^ 0x22);
        }
        return localChars;
    }

    // XORs each char with a repeating five-value key
    private static String xorDecode(char[] chars) {
        int m = chars.length;
        char[] localChars = chars;
        for (int i = 0; m > i; i++) {
            localChars[i] = (char)(localChars[i] ^
                    KEY[i % 5]);
        }
        // intern makes equal decoded text share a single pooled String.
        return new String(localChars).intern();
    }
}
