/*
 * Represents one entry of an SFTP name listing: a filename, a long listing line and its Attrs.
 * Text arguments become bytes through StringTools.encode and are read back through
 * StringTools.decode. Both calls use strings[0], so the byte and String views stay consistent. A
 * FileInfo alone is enough to build a full entry.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.UnixFormat;

public class Name {
    private static final int[] SCRAMBLE_KEYS = new int[]{93, 15, 108, 83, 46};
    private static final int RESCRAMBLE_KEY = 46;
    private static final int RESCRAMBLE_MINIMUM = 2;

    static {
        // Fills the strings table declared below before any constructor or toString can use it.
        strings = new String[] {unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};
    }

    private final byte[] filename;
    private final byte[] longname;
    private final Attrs attrs;

    /**
     * Stores the given arrays as they are; all three arguments must be non-null.
     */
    public Name(byte[] filename, byte[] longname, Attrs attrs) {
        Assert.notNull(filename);
        this.filename = filename;

        Assert.notNull(longname);
        this.longname = longname;

        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    /**
     * Only attrs is asserted here; the two strings go straight to StringTools.encode.
     */
    public Name(String filename, String longname, Attrs attrs) {
        this.filename = StringTools.encode(filename, strings[0]);
        this.longname = StringTools.encode(longname, strings[0]);

        Assert.notNull(attrs);
        this.attrs = attrs;
    }

    /**
     * The long name is the line UnixFormat formats for the file, and Attrs derives size,
     * permissions and times from the same FileInfo.
     */
    public Name(FileInfo fileInfo) {
        this(
                fileInfo.getName(),
                new UnixFormat().format(fileInfo),
                new Attrs(fileInfo)
        );
    }

    /**
     * Returns the internal array, not a copy, so a caller that modifies it changes this entry.
     */
    public byte[] getFilename() {
        return filename;
    }

    public String getFilenameString() {
        return StringTools.decode(filename, strings[0]);
    }

    public byte[] getLongname() {
        return longname;
    }

    public String getLongnameString() {
        return StringTools.decode(longname, strings[0]);
    }

    public Attrs getAttrs() {
        return attrs;
    }

    @Override
    public String toString() {
        return strings[3] + getFilenameString() + strings[1] + getLongnameString() + strings[2] + attrs;
    }

    private static final String[] strings;

    /**
     * Uses the same XOR scheme by index modulo 5 as the other message classes, with this class's
     * own key table.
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

}
