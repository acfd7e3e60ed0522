/*
 * Holds the optional attribute set of an SFTP file: size, owner and group ids, permissions, access
 * and modification times, plus named extensions. Each value sits in a map under a key string built
 * once in the static initializer. A null value means the attribute is absent, so the getters
 * return null for anything not supplied. Instances come from raw values or from a FileInfo, and
 * toString renders all six fields.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Attrs {
    /**
     * Cycled by position modulo 5 in unscramble; for example, the char at index 7 is combined with
     * the entry at index 2.
     */
    private static final int[] SCRAMBLE_KEYS = new int[]{41, 11, 39, 102, 58};
    private static final int RESCRAMBLE_KEY = 58;
    private static final int RESCRAMBLE_MINIMUM = 2;

    static {
        // Assigning the blank finals declared further down is legal because their names appear
        // only on the left of =; class initialisation runs this block before any instance can use
        // the keys.
        sizeKey = unscramble(toChars(""));
        permissionsKey = unscramble(toChars(""));
        uidKey = unscramble(toChars(""));
        atimeKey = unscramble(toChars(""));
        mtimeKey = unscramble(toChars(""));
        gidKey = unscramble(toChars(""));
        strings = new String[] {unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars("")), unscramble(toChars(""))};
    }

    private static final String sizeKey;
    private static final String uidKey;
    private static final String gidKey;
    private static final String permissionsKey;
    private static final String atimeKey;
    private static final String mtimeKey;

    /**
     * Keyed by the static key strings; no entry ever holds null, because putOrRemove drops null
     * values.
     */
    private final Map attributes = new HashMap();
    /**
     * Keyed by byte arrays, which HashMap compares by identity, so getExtension finds a value only
     * when given the very array object that was stored.
     */
    private final Map extensions = new HashMap();

    public Attrs(Long size, Integer uid, Integer gid, Integer permissions, Long atime, Long mtime, Map ext) {
        putOrRemove(sizeKey, size, attributes);
        putOrRemove(uidKey, uid, attributes);
        putOrRemove(gidKey, gid, attributes);
        putOrRemove(permissionsKey, permissions, attributes);
        putOrRemove(atimeKey, atime, attributes);
        putOrRemove(mtimeKey, mtime, attributes);

        // A null map means no extensions; entries whose value is null are skipped rather than
        // stored.
        if (ext != null) {
            for (Iterator iter = ext.keySet().iterator(); iter.hasNext();) {
                byte[] key = (byte[]) iter.next();
                putOrRemove(key, (byte[]) ext.get(key), extensions);
            }
        }
    }

    /**
     * Directories (type 'd') carry no size, and uid and gid are left absent. Both times come from
     * the modification time in milliseconds divided by 1000 with truncation, so 1999 ms gives 1
     * second.
     */
    public Attrs(FileInfo fileInfo) {
        this(
                fileInfo.getType() != 'd' ? new Long(fileInfo.getLength()) : null,
                null, null,
                new Integer(fileInfo.getPermissions().toInteger()),
                new Long(fileInfo.getModificationTime() / 1000),
                new Long(fileInfo.getModificationTime() / 1000),
                null
        );
    }

    public Long getSize() {
        return (Long) attributes.get(sizeKey);
    }

    public Integer getUid() {
        return (Integer) attributes.get(uidKey);
    }

    public Integer getGid() {
        return (Integer) attributes.get(gidKey);
    }

    public Integer getPermissions() {
        return (Integer) attributes.get(permissionsKey);
    }

    public Long getAtime() {
        return (Long) attributes.get(atimeKey);
    }

    public Long getMtime() {
        return (Long) attributes.get(mtimeKey);
    }

    /**
     * Returns the map's live key view, so removing from it removes extensions from this object.
     */
    public Set getExtensions() {
        return extensions.keySet();
    }

    public byte[] getExtension(byte[] extName) {
        return (byte[]) extensions.get(extName);
    }

    @Override
    public String toString() {
        // Absent attributes print as null through string concatenation.
        return strings[5] + getSize() + strings[4] + getUid() + strings[1] + getGid() + strings[3] + getPermissions()
                + strings[0] + getAtime() + strings[2] + getMtime();
    }

    /**
     * Removing on null keeps the rule that a map entry exists only for a supplied value; the key
     * itself must not be null.
     */
    private void putOrRemove(Object key, Object value, Map map) {
        Assert.notNull(key);

        if (value != null) {
            map.put(key, value);
        } else {
            map.remove(key);
        }
    }

    private static final String[] strings;

    /**
     * XORs each char in place with the key chosen by its index modulo 5, then interns the result
     * so equal outputs share one String instance.
     */
    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ SCRAMBLE_KEYS[i % 5]);
        }
        return new String(chars).intern();
    }

    /**
     * An input shorter than RESCRAMBLE_MINIMUM has its first char XORed once more with
     * RESCRAMBLE_KEY before unscramble runs.
     */
    private static char[] toChars(String scrambled) {
        final char[] chars = scrambled.toCharArray();
        if (chars.length < RESCRAMBLE_MINIMUM) {
            chars[0] = (char)(chars[0] ^ RESCRAMBLE_KEY);
        }
        return chars;
    }

}
