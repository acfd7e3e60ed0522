package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;

import java.util.Collection;

/**
 * Virtual file tree allowing file system operations.
 */
public interface VirtualFileTree
{
    /**
     * @return list of root virtual files.
     */
    VirtualFile[] getRoots();

    /**
     * @return Virtual file for root.
     */
    VirtualFile getRoot();

    /**
     * Creates a subdirectory.
     *
     * @param path the path to the file to create.
     * @throws FileSystemLockException if the operation fails
     */
    void createDirectory(String path)
        throws FileSystemLockException;

    /**
     * Lists directory from the filesystem.
     *
     * @param path the path to the directory to list
     * @return a collection of <code>FileInfo</code>
     * objects describing the directory contents.
     * @throws FileSystemLockException if the operation fails.
     * @throws FileSystemIOException   if there is an IO error.
     */
    Collection<FileInfo> listDirectory(String path)
        throws FileSystemLockException, FileSystemIOException;

    /**
     * @param path the path to the directory to list.
     * @param filter a predicate to apply to directory listing.
     * @return a collection of <code>FileInfo</code>
     * objects describing the directory contents.
     * @throws FileSystemLockException if the operation fails.
     * @throws FileSystemIOException   if there is an IO error.
     */
    Collection<FileInfo> listDirectoryFiltered(String path, FileInfo.Filter filter)
        throws FileSystemLockException, FileSystemIOException;

    /**
     * Attempts to get a file for the given path.
     *
     * @param absolutePath a valid absolute file path on the filesystem.
     * @return a file for the path.
     * @throws FileSystemLockException if the file cannot be obtained
     */
    VirtualFile getFile(String absolutePath)
        throws FileSystemLockException;

    /**
     * Same as {@link #getFile(String)}.
     */
    default VirtualFile resolvePath(String path)
        throws FileSystemLockException
    {
        return getFile(path);
    }
}
