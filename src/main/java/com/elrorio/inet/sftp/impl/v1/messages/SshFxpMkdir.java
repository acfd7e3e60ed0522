/*
 * Request message that gives a path as bytes plus an Attrs value for the new directory, dispatched
 * through the nested Handler. A String path is encoded with StringTools using table entry 0, and
 * getPathString decodes with the same entry, so the bytes round-trip through one label. The id is
 * explicit or comes from the inherited getId. Entries 1 to 3 label the parameter text and entry 4
 * is the name, all filled once when the class loads.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpMkdir
extends SshFxp {
    /**
     * Kept by reference, not copied, and returned as is by getPath.
     */
    private final byte[] path;
    private final Attrs attrs;
    private static final String[] strings;

    /**
     * Null checks run in field order, path before attrs, so a call with both null fails on the
     * path check first.
     */
    public SshFxpMkdir(ConnectionContext connectionContext, long id, byte[] path, Attrs attrs) {
        super(connectionContext, id);
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    /**
     * Encodes the path with strings[0], takes the id from getId(connectionContext), and then runs
     * the full constructor's checks.
     */
    public SshFxpMkdir(ConnectionContext connectionContext, String path, Attrs attrs) {
        this(connectionContext, SshFxpMkdir.getId(connectionContext), StringTools.encode(path, strings[0]), attrs);
    }

    public byte[] getPath() {
        return this.path;
    }

    public String getPathString() {
        return StringTools.decode(this.path, strings[0]);
    }

    public Attrs getAttrs() {
        return this.attrs;
    }

    @Override
    public String getName() {
        return strings[4];
    }

    @Override
    public String getParametersString() {
        // Order is label 1, id, label 3, decoded path, label 2, then the string form of attrs.
        return strings[1] + this.id + strings[3] + this.getPathString() + strings[2] + this.attrs + "";
    }

    /**
     * Casts to SshFxpMkdir.Handler; any other handler type fails with ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    /**
     * XORs the first char with this class's mask only when the array is shorter than two chars.
     */
    private static char[] charsOf(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x77);
        }
        return chars;
    }

    /**
     * A five-key XOR cycle applied in place; index 12 uses the case-2 key because 12 % 5 = 2. The
     * interned String is what the table stores.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            target[position] = (char)(target[position] ^ (char)(switch (index % 5) {
                case 0 -> 79;
                case 1 -> 48;
                case 2 -> 124;
                case 3 -> 118;
                default -> 119;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Five entries, indexes 0 to 4, all read by the methods above.
        String[] values = new String[5];
        values[0] = SshFxpMkdir.unscramble(SshFxpMkdir.charsOf(""));
        values[1] = SshFxpMkdir.unscramble(SshFxpMkdir.charsOf(""));
        values[2] = SshFxpMkdir.unscramble(SshFxpMkdir.charsOf(""));
        values[3] = SshFxpMkdir.unscramble(SshFxpMkdir.charsOf(""));
        values[4] = SshFxpMkdir.unscramble(SshFxpMkdir.charsOf(""));
        strings = values;
    }

    /**
     * Callback for SshFxpMkdir messages.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpMkdir message);
    }
}
