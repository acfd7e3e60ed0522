/*
 * Request message that names an open file by handle alone and reaches its listener through the
 * nested Handler. The id comes either from the caller or from the inherited getId for the
 * connection. Its name and parameter text are built from a three-entry string table that the
 * static initializer fills once when the class loads.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpFstat
extends SshFxp {
    /**
     * Kept by reference, not copied; getHandle hands back the same array.
     */
    private final byte[] handle;
    private static final String[] strings;

    public SshFxpFstat(ConnectionContext connectionContext, long id, byte[] handle) {
        super(connectionContext, id);
        Assert.notNull(handle);
        this.handle = handle;
    }

    /**
     * Draws the id from getId(connectionContext) before delegating to the checked constructor.
     */
    public SshFxpFstat(ConnectionContext connectionContext, byte[] handle) {
        this(connectionContext, SshFxpFstat.getId(connectionContext), handle);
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
        // Label, id, second label, then the handle in hex from a new HexFormat instance.
        return strings[1] + this.id + strings[2] + new HexFormat().format(this.handle);
    }

    /**
     * Dispatch works only for handlers implementing SshFxpFstat.Handler; others fail the cast with
     * ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    /**
     * Uses the same scheme as the other message classes but with its own mask. Only input shorter
     * than two chars is altered here.
     */
    private static char[] charsOf(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x2A);
        }
        return chars;
    }

    /**
     * In-place XOR with a key that cycles over five cases by index; index 9 falls to the default
     * key because 9 % 5 = 4. The interned result is stored once in the table.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            target[position] = (char)(target[position] ^ (char)(switch (index % 5) {
                case 0 -> 6;
                case 1 -> 97;
                case 2 -> 94;
                case 3 -> 51;
                default -> 42;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Three entries, covering indexes 0 to 2 used above.
        String[] values = new String[3];
        values[0] = SshFxpFstat.unscramble(SshFxpFstat.charsOf(""));
        values[1] = SshFxpFstat.unscramble(SshFxpFstat.charsOf(""));
        values[2] = SshFxpFstat.unscramble(SshFxpFstat.charsOf(""));
        strings = values;
    }

    /**
     * Receives SshFxpFstat messages dispatched through accept.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpFstat message);
    }
}
