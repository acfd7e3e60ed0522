package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

/**
 * Abstract implementation of the {@link VirtualFile} interface holding the
 * path and access attributes of a {@link VirtualFileDescriptor}.
 * 
 * @see VirtualFile
 * @see AccessPermissions
 */
public abstract class AbstractVirtualFile<V extends Visitable.VisitorBase> implements VirtualFile<V>
{

    /** The absolute path to the file (as used by the VFS) */
    protected final String path;
    /** The permission values for read, write, etc */
    protected final AccessPermissions permissions;
    /** true if a VFS entry is a secured path, false otherwise. */
    protected final boolean secured;
    /** true if access to a VFS entry is denied, false otherwise */
    protected final boolean denied;
    /** true if a VFS entry is indexable, false otherwise */
    protected boolean indexable;

    /**
     * Constructs an Object with a given path and set of access permissions.
     * The backward slash <code>\</code> is replaced with the forward slash
     * <code>/</code>.
     * 
     * @param descriptor a non-null set of permissions and a path.
     */
    protected AbstractVirtualFile(VirtualFileDescriptor descriptor)
    {
        this.path = PathUtils.resolvePath(PathUtils.rootPath(), descriptor.getPath());
        Assert.notNull(descriptor.getAccessPermissions());
        this.permissions = descriptor.getAccessPermissions();
        this.secured = descriptor.isSecured();
        this.denied = descriptor.isDenied();
        this.indexable = descriptor.isIndexable();
    }

    /**
     * Returns the name of the file.
     * 
     * @return the final segment of the absolute path for the file
     * @see PathUtils#baseName(String)
     */
    public String getName()
    {
        return PathUtils.baseName(path);
    }

    /**
     * Returns the absolute path in a forward-slash-delimited format.
     * 
     * @return the internal, absolute path associated with this file
     * @see VirtualFile#getPath()
     */
    public String getPath()
    {
        return path;
    }

    /**
     * Gets a copy of the access permission of this file.
     * 
     * @return instance of <code>AccessPermissions</code>.
     * @see AccessPermissions
     */
    public AccessPermissions getAccessPermissions()
    {
        return new AccessPermissions(permissions);
    }

    /**
     * @return Whether this file is secured.
     */
    public boolean isSecured()
    {
        return secured;
    }

    /**
     * @return <code>true</code> if access to this file denied.
     */
    public boolean isDenied()
    {
        return denied;
    }

    public boolean isIndexable()
    {
        return indexable;
    }

    /**
     * Whether this file contains a given one (recursively).
     * 
     * @param file any file.
     * @return <code>true</code> if the file contains the target file in its
     * virtual subtree.
     */
    public boolean containsFile(VirtualFile file)
    {
        return path.equals(file.getPath())
            || file.getPath().startsWith(path + PathUtils.separatorString());
    }

    public boolean containsPath(String path)
    {
        String resolvedPath = PathUtils.resolvePath(PathUtils.rootPath(), path);
        return this.path.equals(resolvedPath)
            || resolvedPath.startsWith(this.path + PathUtils.separatorString());
    }

    /**
     * Returns whether the given file has the same path.
     * 
     * @param that any file.
     * @return <code>true</code> if the two files are the same, otherwise
     * <code>false</code>.
     */
    public boolean isSameFile(VirtualFile that)
    {
        return path.equals(that.getPath());
    }

    /**
     * Returns a VFS-normalized absolute path to this file.
     * 
     * @return the internal, absolute path associated with this file
     * @see VirtualFile#getPath()
     */
    @Override
    public String toString()
    {
        return path;
    }
}
