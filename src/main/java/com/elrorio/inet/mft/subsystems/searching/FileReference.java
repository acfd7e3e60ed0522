/*
 * Names a file by directory and file name, both required non-null, and asks a FileReferenceHandler
 * to resolve it to a java.io.File; the class does no path handling itself. It implements
 * QueryVisitor with a File result instead of a Lucene query, so it follows the same
 * accept-and-handle pattern as the query types. toString quotes both parts after decoded labels.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;

import java.io.File;

public class FileReference implements QueryVisitor<FileReferenceHandler>
{

    private final String directory;

    private final String fileName;

    /**
     * Initialized during class initialization; a static initializer can call static methods
     * declared later in the class. Index 1 labels the directory and index 0 labels the file name.
     */
    private static final String[] strings = new String[]{decode(toChars(
            ""
    )), decode(toChars(
            ""
    ))};

    public FileReference(String directory, String fileName)
    {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(fileName);
        this.fileName = fileName;
    }
    
    public File accept(FileReferenceHandler handler) throws Exception
    {
        // The handler decides how the directory and file name combine into a File.
        return handler.resolve(this);
    }

    public String getDirectory()
    {
        return directory;
    }

    public String getFileName()
    {
        return fileName;
    }
    
    @Override
    public String toString()
    {
        // Directory d and file name f produce strings[1] + "d'" + strings[0] + "f'}".
        return new StringBuilder()
            .append(strings[1])
            .append(directory)
            .append('\'')
            .append(strings[0])
            .append(fileName)
            .append('\'')
            .append('}')
            .toString();
    }
        // XOR-decodes an embedded string constant
        private static String decode(char[] encoded)
    {
        // Rewrites the given array in place.
        char[] decoded = encoded;
        for (int offset = 0, len = decoded.length; offset < len; offset++)
        {
            final int key;
            // Offsets 0 and 5 use key 108, and offset 3 uses key 9.
            switch (offset % 5)
            {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 78;
                    break;
            }
            decoded[offset] = (char) (decoded[offset] ^ key);
        }
        return new String(decoded).intern();
    }

    private static char[] toChars(String str)
    {
        char[] out = str.toCharArray();
        if (out.length < 2)
        {
            // A one-character input is XORed with 78 here before decode XORs it with 108.
            out[0] ^= 78;
        }
        return out;
    }

}
