package com.elrorio.inet.vfs;

import com.elrorio.util.FileInfo;
import com.elrorio.util.Visitable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class represents a single entry in the virtual file system (VFS).
 */
public interface VirtualFile<V extends Visitable.VisitorBase> extends Visitable<V>
{
    /**
     * @return the VFS base name of the file.
     */
    String getName();

    /**
     * @return the VFS path of the file.
     */
    String getPath();

    /**
     * Gets access permission of this file.
     *
     * @return instance of <Code>AccessPermissions</Code>.
     * @see AccessPermissions
     */
    AccessPermissions getAccessPermissions();

    /**
     * @return Whether this file is secured.
     */
    boolean isSecured();

    /**
     * @return <Code>true</Code> if access to this file denied.
     */
    boolean isDenied();

    boolean isIndexable();

    VirtualFile resolve(String childPath);

    boolean isWritable();

    boolean isReadable();

    /**
     * @return the size of the file in bytes
     */
    long getSize();

    /**
     * @return the last time the file was modified
     */
    long getTimestamp();

    /**
     * Truncates the file to a desired length
     *
     * @param newLength the length of the file after truncation
     * @throws IOException if the truncation fails
     */
    void truncate(long newLength)
        throws IOException;

    /**
     * @return the files contained in this file.
     */
    FileInfo[] list()
        throws IOException;

    /**
     * @param filter a filter predicate to apply to sub-files.
     * @return the files contained in this file accepted by the filter.
     */
    FileInfo[] listFiltered(FileInfo.Filter filter)
        throws IOException;

    /**
     * @param index the starting position of input stream.
     * @return an input stream that can read the file. It is the caller's
     *         responsibility to close the stream.
     * @throws IOException if the file cannot be accessed or the stream cannot be
     *                     created
     */
    InputStream openInputStream(long index)
        throws IOException;

    /**
     * @param index the starting position of output stream.
     * @return an output stream that can write to the file. It is the caller's
     *         responsibility to close the stream.
     * @throws IOException if the file cannot be accessed or the stream cannot be
     *                     created
     */
    OutputStream openOutputStream(long index)
        throws IOException;

    /**
     * Returns a handle to a child of this file.
     *
     * @param name the base name of the child file to be returned.
     * @return a file handle representing the child file.
     * @throws java.io.IOException if the child cannot be obtained
     */
    VirtualFile getChild(String name)
        throws IOException;

    /**
     * Delete this file.
     *
     * @throws IOException if the file cannot be deleted
     */
    void delete()
        throws IOException;

    /**
     * @param secured Whether this file is secured.
     * @throws IOException if an error occurs
     */
    void setSecured(boolean secured)
        throws IOException;

    /**
     * @param destFile the file to copy to
     * @throws IOException if the file cannot be copied
     */
    void copyTo(VirtualFile destFile)
        throws IOException;

    /**
     * Returns the file attributes.
     *
     * @return attributes of this virtual file
     */
    FileInfo getFileInfo();

    /**
     * Whether this file contains a given one (recursively).
     *
     * @param file any file.
     * @return <code>true</code> if the file contains the target file in its
     * virtual subtree.
     */
    boolean containsFile(VirtualFile file);

    /**
     * Whether this file contains a file with a given path (recursively).
     *
     * @param path a valid VFS path.
     * @return <code>true</code> if the file contains the target path in its
     * virtual subtree.
     */
    boolean containsPath(String path);

    // The same questions as some callers ask them.

    /** @return true if the file exists and is no directory. */
    default boolean isFile()
    {
        return isReadable() && !isWritable();
    }

    /** @return true if the file exists. */
    default boolean exists()
    {
        return isReadable();
    }

    /** @return true if the file is a directory. */
    default boolean isDirectory()
    {
        return isWritable();
    }

    /** @return the last time the file was modified. */
    default long getLastModified()
    {
        return getTimestamp();
    }

    /** @return the full VFS path of the file. */
    default String getFullPath()
    {
        return getPath();
    }
}
