/*
 * Reads the version 4 attributes of a remote file. Each getter first makes sure the attributes are
 * loaded, then casts them to the version 4 attribute type and returns one field. The owner and
 * group setters change one name in the loaded attributes, pass the other name on unchanged, and
 * then send the whole attribute set back through setAttributes. The constructors pass through to
 * the version 3 file. The protected one takes attributes that are already at hand.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.v3.SftpFile3;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;

/**
 * A remote file of SFTP version 4, whose attributes carry the file type, owner and group names and the creation
 * time.
 */
public class SftpFile4 extends SftpFile3 {

    public SftpFile4(String path, SftpClient4 client) {
        super(path, client);
    }

    public SftpFile4(SftpFile4 parent, String child, SftpClient4 client) {
        super(parent, child, client);
    }

    protected SftpFile4(SftpFile4 parent, String child, SftpFileAttributes2 attrs, SftpClient4 client) {
        super(parent, child, attrs, client);
    }

    /**
     * The cast holds only while the attributes loaded for this file are of the version 4 type.
     * Otherwise it throws ClassCastException.
     */
    private SftpFileAttributes2 getAttributes2() throws SftpException {
        ensureAttributesInit();
        return (SftpFileAttributes2) attrs;
    }

    @Override
    public JFileType getType() throws SftpException {
        return getAttributes2().getType();
    }

    @Override
    public String getOwner() throws SftpException {
        return getAttributes2().getOwner();
    }

    @Override
    public void setOwner(String owner) throws SftpException {
        // setOwnerGroup asserts both names, so the group already held is passed again together
        // with the new owner.
        SftpFileAttributes2 attributes = getAttributes2();
        attributes.setOwnerGroup(owner, attributes.getGroup());
        setAttributes();
    }

    @Override
    public String getGroup() throws SftpException {
        return getAttributes2().getGroup();
    }

    @Override
    public void setGroup(String group) throws SftpException {
        // Mirror of setOwner: the owner already held is passed again with the new group, and then
        // the full attributes are sent.
        SftpFileAttributes2 attributes = getAttributes2();
        attributes.setOwnerGroup(attributes.getOwner(), group);
        setAttributes();
    }

    @Override
    public long getCreationTime() throws SftpException {
        return getAttributes2().getCreateTime();
    }

    @Override
    public long getAccessTimeNsec() throws SftpException {
        return getAttributes2().getAtimeNsec();
    }

    @Override
    public long getCreationTimeNsec() throws SftpException {
        return getAttributes2().getCreateTimeNsec();
    }

    @Override
    public long getModificationTimeNsec() throws SftpException {
        return getAttributes2().getMtimeNsec();
    }
}
