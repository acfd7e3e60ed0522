/*
 * Orders file entries so that directories come before non-directories, and entries of the same
 * kind by name using String.compareTo, which is case-sensitive.
 */
package com.elrorio.inet;

import java.util.Comparator;

public class NameOrderComparator
    implements Comparator<FileEntry>
{
    public int compare(FileEntry f1, FileEntry f2)
    {
        if(f1.isDirectory() && !f2.isDirectory())
            return -1;
        if(f2.isDirectory() && !f1.isDirectory())
            return 1;
        return f1.name.compareTo(f2.name);
    }
}
