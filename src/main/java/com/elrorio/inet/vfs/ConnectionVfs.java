package com.elrorio.inet.vfs;

/**
 * The connection side of a file server's virtual file system.
 */
public interface ConnectionVfs extends FileSystem
{
}
