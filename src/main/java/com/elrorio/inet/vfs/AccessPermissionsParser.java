package com.elrorio.inet.vfs;

/**
 * Reads access permissions written as letters, one for each granted permission: <code>r</code> download,
 * <code>w</code> upload, <code>d</code> delete files, <code>a</code> append, <code>l</code> list files,
 * <code>n</code> rename, <code>L</code> list directories, <code>m</code> make directories, <code>x</code> delete
 * directories, <code>s</code> browse subdirectories. A <code>-</code> stands for a permission not granted.
 */
public class AccessPermissionsParser
{
    /** The letters of the permissions, in the order of the {@link AccessPermissions} constructor. */
    static final String LETTERS = "rwdalnLmxs";

    /**
     * @param value the permission letters.
     * @return the permissions with the named ones granted and the others denied.
     * @throws IllegalArgumentException if the value holds another character.
     */
    public AccessPermissions parse(String value)
    {
        boolean[] flags = new boolean[LETTERS.length()];
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '-') {
                continue;
            }
            int index = LETTERS.indexOf(c);
            if (index < 0) {
                throw new IllegalArgumentException(value);
            }
            flags[index] = true;
        }
        return new AccessPermissions(flags[0], flags[1], flags[2], flags[3], flags[4], flags[5], flags[6], flags[7],
                flags[8], flags[9]);
    }
}
