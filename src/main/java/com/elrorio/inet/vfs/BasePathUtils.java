package com.elrorio.inet.vfs;

/**
 * Resolves VFS paths, as {@link PathUtils} does.
 */
public class BasePathUtils
{
    public static String rootPath()
    {
        return PathUtils.rootPath();
    }

    public static String resolvePath(String parent, String child)
    {
        return PathUtils.resolvePath(parent, child);
    }
}
