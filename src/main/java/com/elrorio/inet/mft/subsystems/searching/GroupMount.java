/*
 * Pairs a group's name with the virtual file tree opened for that group, as two public final
 * fields. SearchTask builds one per group and compares them when choosing the tree that resolves a
 * file's folder.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.vfs.VirtualFileTree;

public class GroupMount {

    /**
     * Used by SearchTask as the group name in the PathQuery it builds when this mount wins.
     */
    public final String groupName;
    /**
     * Tree resolved against a file's parent path to measure how far the group reaches.
     */
    public final VirtualFileTree descriptor;

    public GroupMount(String groupName, VirtualFileTree descriptor) {
        this.groupName = groupName;
        this.descriptor = descriptor;
    }

    @Override
    public String toString() {
        // Prints the group name in single quotes followed by the tree.
        return strings[0] + groupName + '\'' + strings[1] + descriptor + '}';
    }

    //////////////////////////////////////////////////
    // Strings
    //////////////////////////////////////////////////

    private static final String[] strings = {
            /* 0 */ decode(decodeChars("")),
            /* 1 */ decode(decodeChars(""))
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 44);
        }
        return chars;
    }

    /**
     * Picks an XOR key from the character's position modulo five and writes the result back into
     * the given array before interning it.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 44;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
