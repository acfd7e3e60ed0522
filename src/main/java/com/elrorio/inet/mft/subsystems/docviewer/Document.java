/*
 * Represents a document with a unique logical name, the canonical path of an existing local file,
 * and a virtual path set later. Identity is the logical name alone, so equality and hashing ignore
 * both paths.
 */
package com.elrorio.inet.mft.subsystems.docviewer;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.IOException;

public class Document {

    private final String logicalName;
    private final String localPath;
    private String virtualPath;
    /**
     * Not read anywhere in this class.
     */
    public static boolean flag;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public Document(String logicalName, File localPath) throws IOException {
        Assert.isValidString(logicalName);
        this.logicalName = logicalName;
        // Rejects a path that is not an existing regular file, including a directory or a missing
        // path.
        Assert.isTrue(localPath.isFile(), STRINGS[0]);
        // Stores the canonical form, so different spellings of one file give the same string;
        // resolving it may throw IOException.
        this.localPath = localPath.getCanonicalPath();
    }

    public String getLogicalName() {
        return logicalName;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Null until setVirtualPath is called.
     */
    public String getVirtualPath() {
        return virtualPath;
    }

    public void setVirtualPath(String virtualPath) {
        // Applies the same string validation as the logical name, so the virtual path cannot be
        // reset to null through this setter.
        Assert.isValidString(virtualPath);
        this.virtualPath = virtualPath;
    }

    @Override
    public boolean equals(Object o) {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;
        Document document = (Document)o;
        // Two documents with the same logical name are equal even when their local or virtual
        // paths differ; in a set, the second one is treated as a duplicate.
        return logicalName.equals(document.logicalName);
    }

    @Override
    public int hashCode() {
        return logicalName.hashCode();
    }

    @Override
    public String toString() {
        // Prints virtualPath even when it is still unset, showing it as null.
        return STRINGS[2] + logicalName + '\'' +
                STRINGS[3] + localPath + '\'' +
                STRINGS[1] + virtualPath + '\'' +
                '}';
    }

    // First step of decoding the masked string constants.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 ) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    // XORs each character with a key chosen by its position.
    private static String decode(char[] chars) {
        // Same position-based XOR scheme as the other files, with this file's own key set.
        for ( int i = 0; i < chars.length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
