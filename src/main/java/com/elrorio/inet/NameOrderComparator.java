package com.elrorio.inet;

import java.util.Comparator;

public class NameOrderComparator
    implements Comparator<FileEntry2>
{
    public int compare(FileEntry2 f1, FileEntry2 f2)
    {
        if(f1.isDirectory() && !f2.isDirectory())
            return -1;
        if(f2.isDirectory() && !f1.isDirectory())
            return 1;
        return f1.name.compareTo(f2.name);
    }
}
