package com.elrorio.inet.vfs;

/**
 * The root and separator of VFS paths, as {@link PathUtils} gives them.
 */
public class PathConstants
{
    public static String rootPath()
    {
        return PathUtils.rootPath();
    }

    public static String separatorString()
    {
        return PathUtils.separatorString();
    }
}
