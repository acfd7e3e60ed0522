package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.SftpRandomAccessFile;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.util.Assert;

/**
 * Implementation of <code>SftpRandomAccessFile</code> based on SFTP protocol
 * version 4 specification.
 */
public class SftpRandomAccessFile2 extends SftpRandomAccessFile {

    private static byte[] openHandle(
        SftpFile file, JFileOpenFlags flags, JAcl.Mask acl) throws SftpException
    {
        Assert.notNull(file);
        Assert.notNull(flags);
        Assert.notNull(acl);
        SftpFileAttributes2 attr = new SftpFileAttributes2();
        attr.setType(JFileType.REGULAR);
        return ((SftpClient4) file.getFileSystem())
                .open(file.getPath(), flags, acl, attr);
    }

    /**
     * Creates instance of <code>RandomAccessFile</code>.
     *
     * @param file  {@code SftpFile} object
     * @param flags file open flags
     * @param acl   file permissions
     * @throws SftpException if {@code SshFxpOpen2} is failed
     */
    public SftpRandomAccessFile2(
        SftpFile file, JFileOpenFlags flags, JAcl.Mask acl) throws SftpException
    {
        this(openHandle(file, flags, acl), (SftpClient) file.getFileSystem());
        this.file = file;
    }

    /**
     * Creates instance of <code>RandomAccessFile</code>.
     *
     * @param handle file handle
     * @param client SFTP client
     */
    protected SftpRandomAccessFile2(byte[] handle, SftpClient client) {
        super(handle, client);
    }

}
