/*
 * Names the directory of a file-based datastore service. The one-argument and copy constructors go
 * through setDirectory, which applies Assert.isValidString, while the no-argument constructor sets
 * an empty directory directly. Equality and hashing use the directory only. toString puts the
 * directory between a fixed prefix and a quote followed by a closing brace.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileStoreServiceDescriptor implements DatastoreServiceDescriptor {

    private String directory;

    public FileStoreServiceDescriptor(String directory) {
        setDirectory(directory);
    }

    public FileStoreServiceDescriptor(FileStoreServiceDescriptor other) {
        this(other.directory);
    }

    public FileStoreServiceDescriptor() {
        this.directory = "";
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FileStoreServiceDescriptor that = (FileStoreServiceDescriptor) o;

        // The directory strings are compared character for character, so the same path written in
        // two different forms counts as unequal.
        if (!directory.equals(that.directory)) return false;

        return true;
    }

    public int hashCode() {
        return directory.hashCode();
    }

    public String toString() {
        return prefix +
           directory + '\'' +
           '}';
    }

    private static final String prefix = decode(prepare(""));

    private static char[] prepare(String text) {
         char[] chars = text.toCharArray();
         if (chars.length < 2) chars[0] ^= 69;
         return chars;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decode(char[] chars) {
         char[] result = chars;
         for (int i = 0, length = result.length; length > i; i++)
             result[i] = (char) (result[i] ^
                  (i % 5 == 0 ? 75 : i % 5 == 1 ? 94 : i % 5 ==
                  2 ? 37 : i % 5 == 3 ? 64 : 69));
         return new String(result).intern();
    }

}
