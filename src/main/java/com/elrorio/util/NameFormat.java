package com.elrorio.util;

/**
 * Only the name of a file (as in a name list).
 */
public class NameFormat implements FileInfoFormat
{
    public String format(FileInfo info)
    {
        Assert.notNull(info);
        return info.getName();
    }

    public FileInfo parse(String text)
    {
        Assert.isValidString(text);
        FileInfo info = new FileInfo();
        info.setName(text);
        return info;
    }
}
