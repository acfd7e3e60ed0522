/*
 * Request message to open a file, carrying the name as bytes, an int of open flags and an Attrs
 * value, and dispatched through the nested Handler. The bit constants define the flag layout, and
 * the boolean helpers test them, some only together with a required base bit. A String filename is
 * encoded with StringTools using table entry 4, and getFilenameString decodes with the same entry.
 * The id is explicit or comes from the inherited getId, and the six-entry table is filled once at
 * class load.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class SshFxpOpen
extends SshFxp {
    /**
     * Single-bit masks meant to be ORed into pflags; for example READ | WRITE gives 3.
     */
    public static final int READ = 1;
    public static final int WRITE = 2;
    public static final int APPEND = 4;
    public static final int CREAT = 8;
    public static final int TRUNC = 16;
    public static final int EXCL = 32;
    /**
     * Encoded name bytes, stored by reference without copying.
     */
    private final byte[] filename;
    /**
     * Not validated, so any int is kept, including bits that none of the helpers test.
     */
    private final int pflags;
    private final Attrs attrs;
    private static final String[] strings;

    public SshFxpOpen(ConnectionContext connectionContext, long id, byte[] filename, int pflags, Attrs attrs) {
        super(connectionContext, id);
        Assert.notNull(filename);
        this.filename = filename;
        this.pflags = pflags;
        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    /**
     * Encodes the filename with strings[4] and draws the id from getId(connectionContext).
     */
    public SshFxpOpen(ConnectionContext connectionContext, String filename, int pflags, Attrs attrs) {
        this(connectionContext, SshFxpOpen.getId(connectionContext), StringTools.encode(filename, strings[4]), pflags, attrs);
    }

    public byte[] getFilename() {
        return this.filename;
    }

    public String getFilenameString() {
        return StringTools.decode(this.filename, strings[4]);
    }

    public int getPflags() {
        return this.pflags;
    }

    public Attrs getAttrs() {
        return this.attrs;
    }

    /**
     * True whenever bit 8 (CREAT) is set, whatever the other bits are.
     */
    public boolean createFile() {
        return (this.pflags & 8) != 0;
    }

    /**
     * TRUNC counts only together with CREAT: pflags 0x18 gives true, while 0x10 alone gives false.
     */
    public boolean truncateFile() {
        return this.createFile() && (this.pflags & 0x10) != 0;
    }

    /**
     * EXCL counts only together with CREAT: 0x28 gives true, 0x20 alone gives false.
     */
    public boolean createExclusive() {
        return this.createFile() && (this.pflags & 0x20) != 0;
    }

    public boolean readFile() {
        return (this.pflags & 1) != 0;
    }

    public boolean writeFile() {
        return (this.pflags & 2) != 0;
    }

    /**
     * APPEND counts only together with WRITE: 0x06 gives true, 0x04 alone gives false.
     */
    public boolean appendFile() {
        return this.writeFile() && (this.pflags & 4) != 0;
    }

    @Override
    public String getName() {
        return strings[5];
    }

    @Override
    public String getParametersString() {
        // Flags appear in binary, so pflags 10 (WRITE | CREAT) prints as 1010. The labels run 3,
        // 2, 1, 0 around the id, the decoded filename, the flags and attrs.
        return strings[3] + this.id + strings[2] + this.getFilenameString() + strings[1] + Integer.toBinaryString(this.pflags) + strings[0] + this.attrs + "";
    }

    /**
     * The handler must implement SshFxpOpen.Handler, or the cast throws ClassCastException.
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
            chars[0] = (char)(chars[0] ^ 0x69);
        }
        return chars;
    }

    /**
     * Each char is XORed with a key picked by index % 5; index 11 uses the case-1 key. The
     * interned result is stored in the table.
     */
    private static String unscramble(char[] chars) {
        char[] buffer = chars;
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char[] target = buffer;
            int position = index;
            target[position] = (char)(target[position] ^ (char)(switch (index % 5) {
                case 0 -> 51;
                case 1 -> 23;
                case 2 -> 95;
                case 3 -> 73;
                default -> 105;
            }));
            length = buffer.length;
            index = ++position;
        }
        return new String(buffer).intern();
    }

    static {
        // Six entries: parameter labels at 0 to 3, the charset label at 4 and the name at 5.
        String[] values = new String[6];
        values[0] = SshFxpOpen.unscramble(SshFxpOpen.charsOf(""));
        values[1] = SshFxpOpen.unscramble(SshFxpOpen.charsOf(""));
        values[2] = SshFxpOpen.unscramble(SshFxpOpen.charsOf(""));
        values[3] = SshFxpOpen.unscramble(SshFxpOpen.charsOf(""));
        values[4] = SshFxpOpen.unscramble(SshFxpOpen.charsOf(""));
        values[5] = SshFxpOpen.unscramble(SshFxpOpen.charsOf(""));
        strings = values;
    }

    /**
     * Callback for SshFxpOpen messages.
     */
    public static interface Handler
    extends EventHandler {
        public void handle(SshFxpOpen message);
    }
}
