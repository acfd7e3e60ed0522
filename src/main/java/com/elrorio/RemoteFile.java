/*
 * Describes one listed remote file by name, directory, size, modification date, attribute text and
 * an encoded flag. The constructor passes the path parts through PathUtil.convert. For encoded
 * entries it joins the parent path and file name into directory, and getPath and matchesSuffix
 * then depend on which form was stored. equals compares every field, matching attribute strings
 * either ignoring case or as equal hex numbers. matchesFields checks the identity fields plus one
 * field chosen by its argument, and hashCode leaves attributes out. Several methods read or update
 * the shared PathUtil.breakRequested and AbstractEvent.breakRequested values.
 */
package com.elrorio;

import com.elrorio.util.event.AbstractEvent;

import java.util.Date;

public class RemoteFile
{

    public RemoteFile(String fileName, String parentPath, long fileSize, Date date, String fileAttributes, boolean flag)
    {
        name = null;
        directory = null;
        size = -1L;
        modified = null;
        attributes = null;
        encoded = false;
        encoded = flag;
        if (flag)
        {
            // An encoded entry keeps the parent path and file name joined into directory and
            // leaves name null.
            directory = PathUtil.convert((new StringBuilder(String.valueOf(parentPath))).append("").append(fileName).toString());
            // When PathUtil.breakRequested is nonzero, the separate name and parent form replaces
            // the joined one.
            if (PathUtil.breakRequested != 0)
            {
                name = PathUtil.convert(fileName);
                directory = PathUtil.convert(parentPath);
            }
        } else
        {
            name = PathUtil.convert(fileName);
            directory = PathUtil.convert(parentPath);
        }
        size = fileSize;
        modified = date;
        attributes = fileAttributes;
    }

    /**
     * Encoded entries already hold the full path in directory. Other entries rebuild it from
     * directory and name before converting.
     */
    public String getPath()
    {
        if (encoded)
        {
            return PathUtil.convert((new StringBuilder(String.valueOf(directory))).append("").toString());
        } else
        {
            return PathUtil.convert((new StringBuilder(String.valueOf(directory))).append("").append(name).toString());
        }
    }

    /**
     * Each part that PathUtil.split yields is tried as a suffix of name, ignoring case; when
     * breakRequested is nonzero, only the first part is tried. name must be non-null here.
     */
    public boolean matchesSuffix(String s)
    {
        int v = PathUtil.breakRequested;
        String as[] = PathUtil.split(s);
        for (int i = 0; i < as.length; i++)
        {
            if (name.toLowerCase().endsWith(as[i].toLowerCase()))
            {
                return true;
            }
            if (v != 0)
            {
                break;
            }
        }

        return false;
    }

    public String getName()
    {
        return name;
    }

    public String getDirectory()
    {
        return directory;
    }

    public long getSize()
    {
        return size;
    }

    public Date getModified()
    {
        return modified;
    }

    public boolean isEncoded()
    {
        return encoded;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof RemoteFile))
        {
            return false;
        }
        RemoteFile remotefile = (RemoteFile)obj;
        if (size != remotefile.size)
        {
            return false;
        }
        if (encoded != remotefile.encoded)
        {
            return false;
        }
        if (name != null ? !name.equals(remotefile.name) : remotefile.name != null)
        {
            return false;
        }
        if (directory != null ? !directory.equals(remotefile.directory) : remotefile.directory != null)
        {
            return false;
        }
        if (modified != null ? !modified.equals(remotefile.modified) : remotefile.modified != null)
        {
            return false;
        }
        // Attribute strings that differ as text still match when both parse as the same base-16
        // number; for example, "001F" and "1f" both give 31. Non-hex text raises
        // NumberFormatException, and a null on only one side gives false.
        if (attributes != null ? !attributes.equalsIgnoreCase(remotefile.attributes) : remotefile.attributes != null)
        {
            return attributes != null && remotefile.attributes != null && Long.parseLong(attributes, 16) == Long.parseLong(remotefile.attributes, 16);
        } else
        {
            return true;
        }
    }

    /**
     * Always compares encoded, name and directory. i then adds one field: 0 adds modified, 1 adds
     * size and 2 adds attributes, with the same hex fallback as equals. Any other i adds nothing.
     */
    public boolean matchesFields(Object obj, int i)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof RemoteFile))
        {
            return false;
        }
        RemoteFile remotefile = (RemoteFile)obj;
        if (encoded != remotefile.encoded)
        {
            return false;
        }
        if (name != null ? !name.equals(remotefile.name) : remotefile.name != null)
        {
            return false;
        }
        if (directory != null ? !directory.equals(remotefile.directory) : remotefile.directory != null)
        {
            return false;
        }
        if (i == 1 && size != remotefile.size)
        {
            return false;
        }
        if (i == 0 && (modified != null ? !modified.equals(remotefile.modified) : remotefile.modified != null))
        {
            return false;
        }
        if (i == 2 && (attributes != null ? !attributes.equalsIgnoreCase(remotefile.attributes) : remotefile.attributes != null))
        {
            return attributes != null && remotefile.attributes != null && Long.parseLong(attributes, 16) == Long.parseLong(remotefile.attributes, 16);
        } else
        {
            return true;
        }
    }

    /**
     * Leaves attributes out, so entries that equals accepts through the hex fallback still get the
     * same hash.
     */
    public int hashCode()
    {
        int v = PathUtil.breakRequested;
        int i = 0;
        i = 29 * i + (name == null ? 0 : name.hashCode());
        i = 29 * i + (directory == null ? 0 : directory.hashCode());
        i = 29 * i + (int)(size ^ size >>> 32);
        i = 29 * i + (modified != null ? modified.hashCode() : 0);
        i = 29 * i + (encoded ? 1 : 0);
        // Side effect: when AbstractEvent.breakRequested is nonzero, PathUtil.breakRequested is
        // set to one more than the value read at the start.
        if (AbstractEvent.breakRequested != 0)
        {
            v++;
            PathUtil.breakRequested = v;
        }
        return i;
    }

    public String toString()
    {
        // Shows the encoded flag, directory, name, size and date between fixed labels; attributes
        // are not included.
        return (new StringBuilder(String.valueOf(strings[2]))).append(encoded ? strings[1] : strings[0]).append(strings[6]).append(directory).append(strings[3]).append(name).append(strings[4]).append(size).append(strings[5]).append(modified).toString();
    }

    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
        {
            ac[0] ^= 0x66;
        }
        return ac;
    }

    private static String decode(char ac[])
    {
        char ac1[] = ac;
        for (int i = 0; i < ac1.length; i++)
        {
            char c = ac1[i];
            switch (i % 5)
            {
            case 0: // '\0'
                c = (char)(c ^ 0x6f);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x33);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x2e);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x3a);
                break;

            case 4: // '\004'
                c = (char)(c ^ 0x66);
                break;
            }
            ac1[i] = c;
        }

        return (new String(ac1)).intern();
    }

    private String name;
    private String directory;
    private long size;
    private Date modified;
    private String attributes;
    private boolean encoded;
    private static final String strings[] =
    {
        decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars("")), decode(xorChars(""))
    };

}
