/*
 * Request message that names an open file by handle and carries an Attrs value, handed to a
 * listener through the nested Handler interface. An instance gets its id either from the caller or
 * from the inherited getId for the connection, and both fields are fixed once built. getName and
 * getParametersString take their labels from a string table that the static initializer fills once
 * when the class loads, so all instances share the same labels.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpFsetstat
extends SshFxp {
    /**
     * The caller's array is kept as given, not copied, and getHandle returns that same array, so a
     * change made through either reference is seen by both.
     */
    private final byte[] handle;
    private final Attrs attrs;
    private static final String[] strings;

    public SshFxpFsetstat(ConnectionContext connectionContext, long id, byte[] handle, Attrs attrs) {
        super(connectionContext, id);
        Assert.notNull(handle);
        this.handle = handle;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    /**
     * Takes the id from getId(connectionContext) and then runs the same null checks as the full
     * constructor, handle first and then attrs.
     */
    public SshFxpFsetstat(ConnectionContext connectionContext, byte[] handle, Attrs attrs) {
        this(connectionContext, SshFxpFsetstat.getId(connectionContext), handle, attrs);
    }

    public byte[] getHandle() {
        return this.handle;
    }

    public Attrs getAttrs() {
        return this.attrs;
    }

    @Override
    public String getName() {
        return strings[3];
    }

    @Override
    public String getParametersString() {
        // Joins the table labels with the id, the handle in hex from a new HexFormat, and the
        // string form of attrs.
        return strings[0] + this.id + strings[1] + new HexFormat().format(this.handle) + strings[2] + this.attrs + "";
    }

    /**
     * The handler must implement SshFxpFsetstat.Handler; any other EventHandler makes the cast
     * throw ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    /**
     * Copies the string into a new char array. Only an array shorter than two chars has its first
     * char XORed with this class's mask; longer input goes to unscramble unchanged.
     */
    private static char[] charsOf(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x24);
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by its index mod 5, so the keys repeat every five
     * chars; index 7 gives 7 % 5 = 2 and uses the case-2 key. The result is interned, so equal
     * labels share one String instance.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            target[position] = (char)(target[position] ^ (char)(switch (index % 5) {
                case 0 -> 5;
                case 1 -> 31;
                case 2 -> 119;
                case 3 -> 119;
                default -> 36;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Four entries, matching indexes 0 to 3 used by getName and getParametersString.
        String[] values = new String[4];
        values[0] = SshFxpFsetstat.unscramble(SshFxpFsetstat.charsOf(""));
        values[1] = SshFxpFsetstat.unscramble(SshFxpFsetstat.charsOf(""));
        values[2] = SshFxpFsetstat.unscramble(SshFxpFsetstat.charsOf(""));
        values[3] = SshFxpFsetstat.unscramble(SshFxpFsetstat.charsOf(""));
        strings = values;
    }

    /**
     * Callback that a dispatcher implements to receive this message from accept.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpFsetstat message);
    }
}
