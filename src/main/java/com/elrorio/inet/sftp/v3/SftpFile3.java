package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.SftpFile2;
import com.elrorio.util.Assert;

/**
 * A remote file of SFTP version 3, which knows symbolic links.
 */
public class SftpFile3 extends SftpFile2 {

    public SftpFile3(String path, SftpClient3 client) {
        super(path, client);
    }

    public SftpFile3(SftpFile3 parent, String child, SftpClient3 client) {
        super(parent, child, client);
    }

    protected SftpFile3(SftpFile3 parent, String child, SftpFileAttributes attrs, SftpClient3 client) {
        super(parent, child, attrs, client);
    }

    /**
     * Makes this path a symbolic link to the target.
     */
    @Override
    public void createNewLink(JFile target) throws SftpException {
        Assert.notNull(target);
        ((SftpClient3) client).symlink(path, target.getPath());
    }

    /**
     * The file this symbolic link points to.
     */
    @Override
    public JFile getLinkTarget() throws SftpException {
        if (getType() != JFileType.SYMBOLIC) {
            throw new SftpException("Not a symbolic link: " + path);
        }
        return client.getFile(((SftpClient3) client).readLink(path));
    }
}
