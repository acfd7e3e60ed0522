/*
 * Maps the 32-bit attribute flag word of SFTP version 4 to one boolean per attribute, and back
 * again. readFrom reads the word from a stream and sets each boolean by testing its bit. asInteger
 * ORs the bits of the set booleans together again. The size, permission and extension bits live in
 * the inherited fields, while the time, ACL, owner-group and subsecond bits live here. The setters
 * declared here only ever turn a flag on.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * The flags of the attributes of SFTP version 4: which attributes an ATTRS block holds, or a stat request asks for.
 */
public class AttributePresenceFlags2 extends SftpFileAttributes.AttributePresenceFlags {

    /**
     * These are the bit values of the version 4 flag word; SIZE, PERMISSIONS and EXTENDED come
     * from the parent. For example, a word of 0x8 | 0x20 = 0x28 marks the access and modification
     * times as present.
     */
    protected static final int SSH_FILEXFER_ATTR_ACCESSTIME = 0x8;
    protected static final int SSH_FILEXFER_ATTR_CREATETIME = 0x10;
    protected static final int SSH_FILEXFER_ATTR_MODIFYTIME = 0x20;
    protected static final int SSH_FILEXFER_ATTR_ACL = 0x40;
    protected static final int SSH_FILEXFER_ATTR_OWNERGROUP = 0x80;
    protected static final int SSH_FILEXFER_ATTR_SUBSECOND_TIMES = 0x100;

    /**
     * There is one flag per bit above. readFrom or the setters fill them, and asInteger reads them
     * back.
     */
    protected boolean accessTimePresent;
    protected boolean createTimePresent;
    protected boolean modifyTimePresent;
    protected boolean aclPresent;
    protected boolean ownerGroupPresent;
    protected boolean subsecondTimesPresent;

    public static AttributePresenceFlags2 readFrom(InputStream stream, String charset) throws IOException {
        AttributePresenceFlags2 flags = new AttributePresenceFlags2();
        // Bits not named here are dropped, so asInteger does not reproduce them.
        int value = SshUint32.readIntFrom(stream);
        flags.sizePresent = (value & SSH_FILEXFER_ATTR_SIZE) != 0;
        flags.permissionsPresent = (value & SSH_FILEXFER_ATTR_PERMISSIONS) != 0;
        flags.accessTimePresent = (value & SSH_FILEXFER_ATTR_ACCESSTIME) != 0;
        flags.createTimePresent = (value & SSH_FILEXFER_ATTR_CREATETIME) != 0;
        flags.modifyTimePresent = (value & SSH_FILEXFER_ATTR_MODIFYTIME) != 0;
        flags.aclPresent = (value & SSH_FILEXFER_ATTR_ACL) != 0;
        flags.ownerGroupPresent = (value & SSH_FILEXFER_ATTR_OWNERGROUP) != 0;
        flags.subsecondTimesPresent = (value & SSH_FILEXFER_ATTR_SUBSECOND_TIMES) != 0;
        flags.extendedPresent = (value & SSH_FILEXFER_ATTR_EXTENDED) != 0;
        return flags;
    }

    /** Access and modification time. */
    @Override
    public boolean isAcModTimePresent() {
        // Version 4 carries the two times under separate bits, so the parent's combined check
        // holds only when both are set. A word with only 0x8 set gives false.
        return accessTimePresent && modifyTimePresent;
    }

    @Override
    public void setAcModTimePresent() {
        // Turns on both separate bits, so after this call alone asInteger yields 0x28.
        accessTimePresent = true;
        modifyTimePresent = true;
    }

    /** Version 4 has owner and group names instead of uid and gid. */
    @Override
    public void setUidGidPresent() {
        // A request for uid and gid sets the owner-group bit instead. isUidGidPresent stays false,
        // so checks made through the parent's uid/gid flag see no numeric ids.
        ownerGroupPresent = true;
    }

    @Override
    public boolean isUidGidPresent() {
        return false;
    }

    public boolean isAccessTimePresent() {
        return accessTimePresent;
    }

    public void setAccessTimePresent() {
        accessTimePresent = true;
    }

    public boolean isCreateTimePresent() {
        return createTimePresent;
    }

    public void setCreateTimePresent() {
        createTimePresent = true;
    }

    public boolean isModifyTimePresent() {
        return modifyTimePresent;
    }

    public void setModifyTimePresent() {
        modifyTimePresent = true;
    }

    public boolean isAclPresent() {
        return aclPresent;
    }

    public void setAclPresent() {
        aclPresent = true;
    }

    public boolean isOwnerGroupPresent() {
        return ownerGroupPresent;
    }

    public void setOwnerGroupPresent() {
        ownerGroupPresent = true;
    }

    public boolean isSubsecondTimesPresent() {
        return subsecondTimesPresent;
    }

    public void setSubsecondTimesPresent() {
        subsecondTimesPresent = true;
    }

    @Override
    protected int asInteger() {
        // Rebuilds the word bit by bit. For example, size and owner-group with subsecond times
        // gives SIZE | 0x80 | 0x100, which is SIZE | 0x180.
        int result = 0;
        if (isSizePresent()) {
            result |= SSH_FILEXFER_ATTR_SIZE;
        }
        if (isPermissionsPresent()) {
            result |= SSH_FILEXFER_ATTR_PERMISSIONS;
        }
        if (accessTimePresent) {
            result |= SSH_FILEXFER_ATTR_ACCESSTIME;
        }
        if (createTimePresent) {
            result |= SSH_FILEXFER_ATTR_CREATETIME;
        }
        if (modifyTimePresent) {
            result |= SSH_FILEXFER_ATTR_MODIFYTIME;
        }
        if (aclPresent) {
            result |= SSH_FILEXFER_ATTR_ACL;
        }
        if (ownerGroupPresent) {
            result |= SSH_FILEXFER_ATTR_OWNERGROUP;
        }
        if (subsecondTimesPresent) {
            result |= SSH_FILEXFER_ATTR_SUBSECOND_TIMES;
        }
        if (isExtendedPresent()) {
            result |= SSH_FILEXFER_ATTR_EXTENDED;
        }
        return result;
    }
}
