package com.elrorio.inet.vfs;

/**
 * Describes one resource of the virtual file system of an account or group: the VFS path where it appears, its
 * access permissions and flags. Subclasses tell where the content of the resource lies.
 *
 * @param <H> the kind of handler the descriptor accepts.
 */
public abstract class VirtualFileDescriptor<H extends VirtualFileDescriptor.HandlerBase>
{
    private String path = "";
    private String name;
    private AccessPermissions accessPermissions;
    private boolean secured;
    private boolean denied;
    private boolean indexable;

    protected VirtualFileDescriptor()
    {
    }

    protected VirtualFileDescriptor(String path, AccessPermissions accessPermissions)
    {
        this.path = path;
        this.accessPermissions = accessPermissions;
    }

    protected VirtualFileDescriptor(VirtualFileDescriptor<?> descriptor)
    {
        this.path = descriptor.path;
        this.name = descriptor.name;
        this.accessPermissions = descriptor.accessPermissions != null ? new AccessPermissions(descriptor.accessPermissions) : null;
        this.secured = descriptor.secured;
        this.denied = descriptor.denied;
        this.indexable = descriptor.indexable;
    }

    /**
     * Hands this descriptor to the handler method for its kind.
     */
    public abstract void accept(H handler) throws Exception;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public AccessPermissions getAccessPermissions()
    {
        return accessPermissions;
    }

    public void setAccessPermissions(AccessPermissions accessPermissions)
    {
        this.accessPermissions = accessPermissions;
    }

    public boolean isSecured()
    {
        return secured;
    }

    public void setSecured(boolean secured)
    {
        this.secured = secured;
    }

    public boolean isDenied()
    {
        return denied;
    }

    public void setDenied(boolean denied)
    {
        this.denied = denied;
    }

    public boolean isIndexable()
    {
        return indexable;
    }

    public void setIndexable(boolean indexable)
    {
        this.indexable = indexable;
    }

    public String toString()
    {
        return path;
    }

    /**
     * Base of the handlers of the kinds of descriptors.
     */
    public interface HandlerBase
    {
    }
}
