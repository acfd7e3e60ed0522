/*
 * Request message to read a byte range from an open file, given by handle, offset and length, and
 * dispatched through the nested Handler. The constructor checks that the handle is not null and
 * that the offset and the length are each at least zero, with check messages taken from table
 * entries 6 and 5. The id is explicit or comes from the inherited getId. The seven-entry table is
 * filled once at class load, before any constructor can read it.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpRead
extends SshFxp {
    /**
     * Stored by reference, not copied; getHandle returns the same array.
     */
    private final byte[] handle;
    private final long offset;
    private final int length;
    private static final String[] strings;

    public SshFxpRead(ConnectionContext connectionContext, long id, byte[] handle, long offset, int length) {
        super(connectionContext, id);
        Assert.notNull(handle);
        this.handle = handle;
        // Zero is allowed and negatives are checked, so an offset of -1 does not pass the check.
        Assert.greaterOrEqual(offset, 0L, strings[6]);
        this.offset = offset;
        // The int length is widened to long for the same zero-or-more check; a length of 0 passes.
        Assert.greaterOrEqual(length, 0L, strings[5]);
        this.length = length;
    }

    /**
     * Takes the id from getId(connectionContext) and then runs all three checks.
     */
    public SshFxpRead(ConnectionContext connectionContext, byte[] handle, long offset, int length) {
        this(connectionContext, SshFxpRead.getId(connectionContext), handle, offset, length);
    }

    public byte[] getHandle() {
        return this.handle;
    }

    public long getOffset() {
        return this.offset;
    }

    public int getLength() {
        return this.length;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        // Renders the handle with the static HexFormat.formatData, then the offset and length in
        // decimal, with labels 4, 3, 2 and 1 between the values.
        return strings[4] + this.id + strings[3] + HexFormat.formatData(this.handle) + strings[2] + this.offset + strings[1] + this.length;
    }

    /**
     * The handler must implement SshFxpRead.Handler, or the cast fails with ClassCastException.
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
            chars[0] = (char)(chars[0] ^ 0x5A);
        }
        return chars;
    }

    /**
     * Each char is XORed with a key chosen by index % 5; index 13 uses the case-3 key. The
     * interned String is stored in the table.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            target[position] = (char)(target[position] ^ (char)(switch (index % 5) {
                case 0 -> 76;
                case 1 -> 120;
                case 2 -> 100;
                case 3 -> 18;
                default -> 90;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Seven entries: the name at 0, parameter labels at 1 to 4, and the check messages at 5
        // and 6.
        String[] values = new String[7];
        values[0] = SshFxpRead.unscramble(SshFxpRead.charsOf(""));
        values[1] = SshFxpRead.unscramble(SshFxpRead.charsOf(""));
        values[2] = SshFxpRead.unscramble(SshFxpRead.charsOf(""));
        values[3] = SshFxpRead.unscramble(SshFxpRead.charsOf(""));
        values[4] = SshFxpRead.unscramble(SshFxpRead.charsOf(""));
        values[5] = SshFxpRead.unscramble(SshFxpRead.charsOf(""));
        values[6] = SshFxpRead.unscramble(SshFxpRead.charsOf(""));
        strings = values;
    }

    /**
     * Callback for SshFxpRead messages.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpRead message);
    }
}
