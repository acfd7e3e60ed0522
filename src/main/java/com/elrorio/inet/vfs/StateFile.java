package com.elrorio.inet.vfs;

/**
 * A virtual file whose content lies in the local file system.
 */
public interface StateFile
{
    /**
     * @return the VFS path of the file.
     */
    String getPath();

    /**
     * @return the path of the file in the local file system.
     */
    String getLocalPath();

    /**
     * @return the path of the file in the local file system.
     */
    default String localPath()
    {
        return getLocalPath();
    }
}
