/*
 * Builds an attributes object holding only the values that were set, then applies it to the path
 * with setStat. setPath must be called before execute.
 */
package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.file.JFilePermissions;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.Assert;

import java.util.Date;

/**
 * Changes the permissions and/or the modification time of a remote path.
 */
public class SetAttributesRequest {

    private String path;
    private Integer permissions;
    private Date modificationTime;

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    public void setPermissions(int permissions) {
        this.permissions = Integer.valueOf(permissions);
    }

    public void setModificationTime(Date modificationTime) {
        this.modificationTime = modificationTime;
    }

    public void execute(SftpClient client) throws SftpException {
        Assert.isValidState(path != null, "No path");
        SftpFileAttributes attributes = createAttributes();
        if (permissions != null) {
            attributes.setPermissions(new JFilePermissions(permissions.intValue()));
        }
        if (modificationTime != null) {
            // Integer division drops the milliseconds, so 1234567 ms gives 1234 seconds.
            long seconds = modificationTime.getTime() / 1000L;
            // The current access time is fetched so it can be kept. When the server reports 0, the
            // new modification time is used as the access time too. If stat throws, setStat is
            // never reached and nothing is changed.
            SftpFileAttributes current = client.stat(path);
            attributes.setAtime(current.getAtime() != 0 ? current.getAtime() : seconds);
            attributes.setMtime(seconds);
        }
        client.setStat(path, attributes);
    }

    /**
     * The attributes of the protocol version, with nothing set.
     */
    protected SftpFileAttributes createAttributes() {
        return new SftpFileAttributes();
    }
}
