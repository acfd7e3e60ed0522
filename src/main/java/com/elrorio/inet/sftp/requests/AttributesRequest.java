package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.Assert;

import java.util.Date;

/**
 * Reads the attributes of a remote path (following links).
 */
public class AttributesRequest {

    private String path;
    private SftpFileAttributes attributes;

    public void setPath(String path) {
        Assert.notNull(path);
        this.path = path;
    }

    public void execute(SftpClient client) throws SftpException {
        Assert.isValidState(path != null, "No path");
        attributes = client.stat(path);
    }

    public SftpFileAttributes getAttributes() {
        return attributes;
    }

    /**
     * @return whether the path is a directory, or {@code null} if the server did not tell
     */
    public Boolean isDirectory() {
        if (attributes == null || attributes.getPermissions() == null) {
            return null;
        }
        return Boolean.valueOf(attributes.getPermissions().getType() == JFileType.DIRECTORY);
    }

    /**
     * @return the permission bits, or {@code null} if the server did not tell
     */
    public Integer getPermissions() {
        if (attributes == null || !attributes.getFlags().isPermissionsPresent() || attributes.getPermissions() == null) {
            return null;
        }
        return Integer.valueOf(attributes.getPermissions().intValue());
    }

    /**
     * @return the modification time, or {@code null} if the server did not tell
     */
    public Date getModificationDate() {
        if (attributes == null || !attributes.getFlags().isAcModTimePresent()) {
            return null;
        }
        return new Date(attributes.getMtime() * 1000L);
    }

    /**
     * @return the size, or {@code null} if the server did not tell
     */
    public Long getSize() {
        if (attributes == null || !attributes.getFlags().isSizePresent()) {
            return null;
        }
        return Long.valueOf(attributes.getSize());
    }
}
