/*
 * Request message that gives a directory path as bytes and is dispatched to listeners through the
 * nested Handler. A String path is encoded with StringTools using table entry 0, and getPathString
 * decodes with that same entry, so the bytes round-trip. The id is explicit or comes from the
 * inherited getId. Entry 1 is the name and entries 2 and 3 label the parameter text, all filled
 * once when the class loads.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpendir
extends SshFxp {
    /**
     * Encoded bytes kept by reference, not copied; getPath returns the same array.
     */
    private final byte[] path;
    private static final String[] strings;

    public SshFxpOpendir(ConnectionContext connectionContext, long id, byte[] path) {
        super(connectionContext, id);
        Assert.notNull(path);
        this.path = path;
    }

    /**
     * Encodes with strings[0] and takes the id from getId(connectionContext). The table is already
     * filled because class initialization runs before any constructor.
     */
    public SshFxpOpendir(ConnectionContext connectionContext, String path) {
        this(connectionContext, SshFxpOpendir.getId(connectionContext), StringTools.encode(path, strings[0]));
    }

    public byte[] getPath() {
        return this.path;
    }

    /**
     * Decodes afresh on each call; nothing is cached.
     */
    public String getPathString() {
        return StringTools.decode(this.path, strings[0]);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        // Shows the decoded path after labels 2 and 3 around the id.
        return strings[2] + this.id + strings[3] + this.getPathString();
    }

    /**
     * Casts to SshFxpOpendir.Handler; any other type raises ClassCastException.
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
            chars[0] = (char)(chars[0] ^ 0x7C);
        }
        return chars;
    }

    /**
     * A five-key XOR cycle applied in place; index 6 takes the case-1 key since 6 % 5 = 1. The
     * result is interned.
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
                case 1 -> 115;
                case 2 -> 31;
                case 3 -> 50;
                default -> 124;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Four entries, indexes 0 to 3.
        String[] values = new String[4];
        values[0] = SshFxpOpendir.unscramble(SshFxpOpendir.charsOf(""));
        values[1] = SshFxpOpendir.unscramble(SshFxpOpendir.charsOf(""));
        values[2] = SshFxpOpendir.unscramble(SshFxpOpendir.charsOf(""));
        values[3] = SshFxpOpendir.unscramble(SshFxpOpendir.charsOf(""));
        strings = values;
    }

    /**
     * Callback for SshFxpOpendir messages.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpOpendir message);
    }
}
