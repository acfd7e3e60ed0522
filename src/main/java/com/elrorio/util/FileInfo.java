package com.elrorio.util;

/**
 * Attributes of a file in a listing: name, type ('d' directory, '-' file), length, modification time,
 * identity number (inode) and access permissions.
 */
public class FileInfo
{
    public static final char DIRECTORY = 'd';
    public static final char FILE = '-';

    /**
     * Chooses entries of a listing.
     */
    public interface Filter
    {
        boolean accepts(FileInfo info);
    }

    private String name = "";
    private char type = FILE;
    private long length;
    private long modificationTime;
    private int inode;
    private boolean readable;
    private boolean writable;
    private boolean permissionsKnown;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        Assert.notNull(name);
        this.name = name;
    }

    public char getType()
    {
        return type;
    }

    public void setType(char type)
    {
        this.type = type;
    }

    public boolean isDirectory()
    {
        return type == DIRECTORY;
    }

    public long getLength()
    {
        return length;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public long getModificationTime()
    {
        return modificationTime;
    }

    public void setModificationTime(long modificationTime)
    {
        this.modificationTime = modificationTime;
    }

    public int getInode()
    {
        return inode;
    }

    public void setInode(int inode)
    {
        this.inode = inode;
    }

    public boolean isReadable()
    {
        return readable;
    }

    public void setReadable(boolean readable)
    {
        this.readable = readable;
        permissionsKnown = true;
    }

    public boolean isWritable()
    {
        return writable;
    }

    public void setWritable(boolean writable)
    {
        this.writable = writable;
        permissionsKnown = true;
    }

    /**
     * @return whether the permissions were set (and so can be reported)
     */
    public boolean canUpdatePermissions()
    {
        return permissionsKnown;
    }

    public String toString()
    {
        return type + " " + length + " " + modificationTime + " " + name;
    }
}
