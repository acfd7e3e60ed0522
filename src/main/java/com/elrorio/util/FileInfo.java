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

    /**
     * @return the unix mode of the file: its type bits and read/write (and, for directories, search) bits
     */
    public Permissions getPermissions()
    {
        int mode = isDirectory() ? 040000 : 0100000;
        if (readable) mode |= isDirectory() ? 0555 : 0444;
        if (writable) mode |= 0200;
        return new Permissions(mode);
    }

    /**
     * Unix mode bits.
     */
    public static class Permissions
    {
        private final int mode;

        public Permissions(int mode)
        {
            this.mode = mode;
        }

        public int toInteger()
        {
            return mode;
        }

        /**
         * @return the nine characters "rwxrwxrwx" with '-' for each bit not set
         */
        public String toString()
        {
            StringBuilder result = new StringBuilder(9);
            for (int bit = 8; bit >= 0; bit--) {
                result.append((mode & (1 << bit)) != 0 ? "rwx".charAt((8 - bit) % 3) : '-');
            }
            return result.toString();
        }
    }

    public String toString()
    {
        return type + " " + length + " " + modificationTime + " " + name;
    }
}
