package com.elrorio.inet.vfs;

/**
 * Exception which references a path.
 */
public class NamedPathException extends VfsException
{
    public final String path;

    public NamedPathException(String path)
    {
        this.path=path;
    }
}
