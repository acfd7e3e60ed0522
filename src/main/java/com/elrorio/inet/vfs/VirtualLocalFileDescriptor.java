package com.elrorio.inet.vfs;

/**
 * Describes a resource of the virtual file system whose content lies in a directory of the local file system.
 */
public class VirtualLocalFileDescriptor extends VirtualFileDescriptor<VirtualFileDescriptorVisitor>
{
    private String realPath;
    private boolean createIfNotExists;
    private PgpEncryption pgpEncryption;
    private DataLossPrevention dataLossPrevention = new DataLossPrevention();

    public VirtualLocalFileDescriptor()
    {
    }

    /**
     * @param path              the VFS path of the resource.
     * @param accessPermissions the access permissions of the resource.
     * @param realPath          the local directory of the resource.
     * @param createIfNotExists true to create the local directory where it does not exist.
     * @param pgpEncryption     the encryption of the files uploaded to the resource.
     */
    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, String realPath,
                                      boolean createIfNotExists, PgpEncryption pgpEncryption)
    {
        super(path, accessPermissions);
        this.realPath = realPath;
        this.createIfNotExists = createIfNotExists;
        this.pgpEncryption = pgpEncryption;
    }

    /**
     * @param path              the VFS path of the resource.
     * @param accessPermissions the access permissions of the resource.
     * @param realPath          the local directory of the resource.
     * @param createIfNotExists true to create the local directory where it does not exist.
     */
    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, String realPath,
                                      boolean createIfNotExists)
    {
        super(path, accessPermissions);
        this.realPath = realPath;
        this.createIfNotExists = createIfNotExists;
    }

    /**
     * @param path               the VFS path of the resource.
     * @param accessPermissions  the access permissions of the resource.
     * @param secured            true if the resource is shown to secured sessions only.
     * @param denied             true if access to the resource is denied.
     * @param indexable          true if the files of the resource are indexed for searching.
     * @param realPath           the local directory of the resource.
     * @param createIfNotExists  true to create the local directory where it does not exist.
     * @param pgpEncryption      the encryption of the files uploaded to the resource.
     * @param dataLossPrevention the data loss prevention rules of the resource.
     */
    public VirtualLocalFileDescriptor(String path, AccessPermissions accessPermissions, boolean secured,
                                      boolean denied, boolean indexable, String realPath, boolean createIfNotExists,
                                      PgpEncryption pgpEncryption, DataLossPrevention dataLossPrevention)
    {
        this(path, accessPermissions, realPath, createIfNotExists, pgpEncryption);
        setSecured(secured);
        setDenied(denied);
        setIndexable(indexable);
        this.dataLossPrevention = dataLossPrevention;
    }

    /**
     * Creates a copy of a descriptor.
     */
    public VirtualLocalFileDescriptor(VirtualLocalFileDescriptor descriptor)
    {
        super(descriptor);
        this.realPath = descriptor.realPath;
        this.createIfNotExists = descriptor.createIfNotExists;
        this.pgpEncryption = descriptor.pgpEncryption;
        this.dataLossPrevention = descriptor.dataLossPrevention;
    }

    /**
     * @return a copy of this descriptor.
     */
    public VirtualLocalFileDescriptor copy()
    {
        return new VirtualLocalFileDescriptor(this);
    }

    public void accept(VirtualFileDescriptorVisitor handler) throws Exception
    {
        handler.formatLocal(this);
    }

    public String getRealPath()
    {
        return realPath;
    }

    public void setRealPath(String realPath)
    {
        this.realPath = realPath;
    }

    public boolean getCreateIfNotExists()
    {
        return createIfNotExists;
    }

    public void setCreateIfNotExists(boolean createIfNotExists)
    {
        this.createIfNotExists = createIfNotExists;
    }

    public PgpEncryption getPgpEncryption()
    {
        return pgpEncryption;
    }

    public void setPgpEncryption(PgpEncryption pgpEncryption)
    {
        this.pgpEncryption = pgpEncryption;
    }

    public DataLossPrevention getDataLossPrevention()
    {
        return dataLossPrevention;
    }

    public void setDataLossPrevention(DataLossPrevention dataLossPrevention)
    {
        this.dataLossPrevention = dataLossPrevention;
    }
}
