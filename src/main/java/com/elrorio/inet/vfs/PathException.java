package com.elrorio.inet.vfs;

/**
 * Indicates an invalid path element; the detail message is the path.
 */
public class PathException extends Exception
{
    public PathException(String path)
    {
        super(path);
    }
}
