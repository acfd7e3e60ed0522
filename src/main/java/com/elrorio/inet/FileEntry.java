/*
 * Immutable description of one file: its name, its type, whether it can be read or written, its
 * size and its last-modified value. Only name and type are checked; they must be non-null, and the
 * other fields are stored exactly as given. isDirectory derives its answer from type alone.
 * toString builds a one-line description by placing fixed label strings between the field values.
 */
package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.event.AbstractEvent;

public class FileEntry {
    public final String name;
    public final FileType type;
    public final boolean readable;
    public final boolean writable;
    public final long size;
    public final long lastModified;

    /**
     * Throws through Parameters.assertNotNull if name or type is null, before any field is set.
     * The size and lastModified values are not range-checked, so zero or negative values are
     * accepted as they are.
     */
    public FileEntry(String name, FileType type, boolean readable, boolean writable, long size, long lastModified) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(type);
        this.type = type;
        this.readable = readable;
        this.writable = writable;
        this.size = size;
        this.lastModified = lastModified;
    }

    /**
     * Compares type by reference against FileType.DIRECTORY, so the readable and writable flags
     * play no part in the result.
     */
    public boolean isDirectory() {
        return type == FileType.DIRECTORY;
    }

    @Override
    public String toString() {
        boolean flag = Flags.flag;
        // Each label comes from the strings table, which is filled once when the class loads. The
        // index order used here sets where each label appears between the values.
        String votes = strings[2] + name + '\'' + strings[1] + type + strings[4] + readable + strings[3] + writable + strings[5] + size + strings[0] + lastModified + '}';
        if (AbstractEvent.breakRequested != 0) {
            Flags.flag = !flag;
        }
        return votes;
    }

    /**
     * Every entry goes through toXorChars and then xorDecode, so the labels are built once when
     * the class loads and are shared by all instances.
     */
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 19;
        }
        return chars;
    }
    /**
     * XORs each char in place with one of five keys, chosen by its index mod 5. For example, index
     * 7 gives 7 % 5 = 2, so that char is XORed with the key in case 2. The result is interned.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 41;
                    break;
                case 1:
                    chars[i] ^= 23;
                    break;
                case 2:
                    chars[i] ^= 16;
                    break;
                case 3:
                    chars[i] ^= 37;
                    break;
                default:
                    chars[i] ^= 19;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
