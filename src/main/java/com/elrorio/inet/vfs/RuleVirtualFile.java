package com.elrorio.inet.vfs;

import java.io.File;

/**
 * A local virtual file to which the rules of its resource apply: its downloads are checked against the data loss
 * prevention rules, its uploads are encrypted with PGP.
 */
public class RuleVirtualFile extends VirtualFileImpl implements DlpVirtualFile
{
    public RuleVirtualFile(VirtualFileSystem tree, VirtualLocalFileDescriptor descriptor, File localFile)
    {
        super(tree, descriptor, localFile);
    }

    /**
     * @return the rules checked when the file is downloaded.
     */
    public DataLossPrevention getDownloadRule()
    {
        return getDataLossPrevention();
    }

    /**
     * @return the encryption applied when the file is uploaded.
     */
    public PgpEncryption getUploadRule()
    {
        return descriptor.getPgpEncryption();
    }

    public DataLossPrevention getDataLossPrevention()
    {
        DataLossPrevention dlp = descriptor.getDataLossPrevention();
        return dlp != null ? dlp : new DataLossPrevention();
    }
}
