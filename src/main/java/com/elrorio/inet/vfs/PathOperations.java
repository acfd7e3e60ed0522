package com.elrorio.inet.vfs;

/**
 * Provides operations on paths represented as {@link String} instances.
 * 
 * <p>
 * Paths which start with the separator are absolute paths; paths which do not
 * start with it are relative paths.
 */
public interface PathOperations
{
    String root();

    boolean isRoot(String path);

    /**
     * Provides a path element that represents the "current directory".
     * 
     * @return the current directory representation in paths
     */
    String currentDir();

    boolean isCurrentDir(String entry);

    /**
     * Provides a path element which represents the "parent directory".
     * 
     * @return the parent directory representation in paths
     */
    String parentDir();

    /**
     * Determines whether a path equals the parent directory element returned by
     * {@link #parentDir()}.
     * 
     * @param path a path element or configured path.
     * @return <code>true</code> if the value is the parent directory element,
     * otherwise <code>false</code>.
     * @see #parentDir()
     */
    boolean isParentDir(String path);

    /** @return the separator for paths in the VFS */
    String separator();

    boolean isValidName(String name);

    boolean isValidPath(String path);

    String resolve(String basePath, String childPath)
        throws PathException;

    /**
     * Normalizes a path: the path is resolved against the root, current
     * directory elements are dropped and parent directory elements remove the
     * preceding element.
     * 
     * @param path a relative or absolute path.
     * @return the normalized path.
     * @throws PathException if the path contains illegal path elements.
     */
    String normalize(String path)
        throws PathException;

    String baseName(String path)
        throws PathException;

    String getParent(String path)
        throws PathException;

    boolean isWithin(String parent, String child)
        throws PathException;
}
