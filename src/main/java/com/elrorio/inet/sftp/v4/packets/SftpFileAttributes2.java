/*
 * Reads and writes a version 4 attribute block and holds its values. readFrom reads the flag word
 * first, then a type byte that is always present, and then only the fields whose flags are set, in
 * a fixed order. writeTo follows the same order using the flags it holds. The setters declared
 * here store a value and turn on its flag, so a later writeTo sends it. The flags object must be
 * of the version 4 flag type, which the constructor and readFrom arrange; getFlags2 depends on
 * that.
 */
package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.file.JFilePermissions;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The attributes of SFTP version 4 (ATTRS of draft-ietf-secsh-filexfer-04): flags, the file type, then size, owner
 * and group names, permissions, access, creation and modification times (64 bit, with optional nanoseconds), ACL
 * and extensions, as the flags say.
 */
public class SftpFileAttributes2 extends SftpFileAttributes {

    /**
     * These are the codes of the wire type byte. toType maps SPECIAL to FIFO, and toCode maps any
     * type it does not name to SPECIAL.
     */
    private static final int SSH_FILEXFER_TYPE_REGULAR = 1;
    private static final int SSH_FILEXFER_TYPE_DIRECTORY = 2;
    private static final int SSH_FILEXFER_TYPE_SYMLINK = 3;
    private static final int SSH_FILEXFER_TYPE_SPECIAL = 4;
    private static final int SSH_FILEXFER_TYPE_UNKNOWN = 5;
    /**
     * Keeps the low twelve permission bits (octal 7777) and drops the file-type bits. On read the
     * type's code is ORed back in; on write it is stripped again.
     */
    private static final int PERMISSION_MASK = 07777;

    /**
     * Stays UNKNOWN until a type byte is read or setType is called, so a fresh instance writes the
     * UNKNOWN code.
     */
    protected JFileType type = JFileType.UNKNOWN;
    protected String owner;
    protected String group;
    protected long createTime;
    /**
     * The nanosecond parts are read only when the subsecond flag is set together with the matching
     * time; otherwise they are 0.
     */
    protected long atimeNsec;
    protected long createTimeNsec;
    protected long mtimeNsec;
    protected byte[] acl;

    public SftpFileAttributes2() {
        // Replaces the parent's flags with the version 4 type so that the cast in getFlags2 holds.
        flags = new AttributePresenceFlags2();
    }

    public static SftpFileAttributes2 readFrom(InputStream stream, String charset) throws IOException {
        Assert.notNull(stream);
        SftpFileAttributes2 attributes = new SftpFileAttributes2();
        AttributePresenceFlags2 flags = AttributePresenceFlags2.readFrom(stream, charset);
        // Stored before any field is read, so the instance carries exactly the flags it received.
        attributes.flags = flags;
        // The type byte has no flag of its own and always follows the flag word. Any unrecognised
        // code becomes UNKNOWN.
        attributes.type = toType(SshByte.readIntFrom(stream));
        if (flags.isSizePresent()) {
            attributes.size = SshUint64.readLongFrom(stream);
        }
        if (flags.isOwnerGroupPresent()) {
            attributes.owner = SshString.readValue(stream, charset);
            attributes.group = SshString.readValue(stream, charset);
        }
        if (flags.isPermissionsPresent()) {
            // The wire value is masked to the permission bits, and the code of the type just read
            // is ORed in. This works only because the type byte comes before the permissions.
            attributes.permissions = new JFilePermissions(
                    (SshUint32.readIntFrom(stream) & PERMISSION_MASK) | attributes.type.getCode());
        }
        // One flag covers all three times. When it is set, each present time is followed by a
        // 32-bit nanosecond count.
        boolean nanoseconds = flags.isSubsecondTimesPresent();
        if (flags.isAccessTimePresent()) {
            attributes.atime = SshUint64.readLongFrom(stream);
            attributes.atimeNsec = nanoseconds ? SshUint32.readLongFrom(stream) : 0;
        }
        if (flags.isCreateTimePresent()) {
            attributes.createTime = SshUint64.readLongFrom(stream);
            attributes.createTimeNsec = nanoseconds ? SshUint32.readLongFrom(stream) : 0;
        }
        if (flags.isModifyTimePresent()) {
            attributes.mtime = SshUint64.readLongFrom(stream);
            attributes.mtimeNsec = nanoseconds ? SshUint32.readLongFrom(stream) : 0;
        }
        if (flags.isAclPresent()) {
            attributes.acl = SshString.readValue(stream);
        }
        if (flags.isExtendedPresent()) {
            // The pair count is read into a long. Each pass reads a name decoded with charset and
            // then a raw byte value. A count of 0 reads nothing.
            for (long count = SshUint32.readLongFrom(stream); count > 0; count--) {
                attributes.setExtension(SshString.readValue(stream, charset), SshString.readValue(stream));
            }
        }
        return attributes;
    }

    private AttributePresenceFlags2 getFlags2() {
        return (AttributePresenceFlags2) flags;
    }

    public JFileType getType() {
        return type;
    }

    public void setType(JFileType type) {
        Assert.notNull(type);
        this.type = type;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup() {
        return group;
    }

    public void setOwnerGroup(String owner, String group) {
        // Both names are required and are set together, since the wire carries them as a pair
        // under one flag.
        Assert.notNull(owner);
        Assert.notNull(group);
        this.owner = owner;
        this.group = group;
        getFlags2().setOwnerGroupPresent();
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
        // Turns the flag on so that writeTo emits the value. The nanosecond fields have no setter
        // in this class, so they keep the values that were read.
        getFlags2().setCreateTimePresent();
    }

    public long getAtimeNsec() {
        return atimeNsec;
    }

    public long getCreateTimeNsec() {
        return createTimeNsec;
    }

    public long getMtimeNsec() {
        return mtimeNsec;
    }

    public byte[] getAcl() {
        return acl;
    }

    @Override
    public void writeTo(OutputStream stream, String charset) throws IOException {
        AttributePresenceFlags2 flags = getFlags2();
        // The flag word goes first and decides every optional field below, so it must match the
        // values this instance holds.
        flags.writeTo(stream);
        SshByte.writeIntTo(toCode(type), stream);
        if (flags.isSizePresent()) {
            SshUint64.writeLongTo(size, stream);
        }
        if (flags.isOwnerGroupPresent()) {
            // If the flag is on but no names were set (for instance through setUidGidPresent), the
            // numeric ids are sent as decimal strings: a uid of 1000 is written as "1000".
            SshString.writeValue(owner != null ? owner : Integer.toString(uid), charset, stream);
            SshString.writeValue(group != null ? group : Integer.toString(gid), charset, stream);
        }
        if (flags.isPermissionsPresent()) {
            // Only the twelve low bits are sent, because the type travels in its own byte.
            SshUint32.writeIntTo(permissions.intValue() & PERMISSION_MASK, stream);
        }
        boolean nanoseconds = flags.isSubsecondTimesPresent();
        if (flags.isAccessTimePresent()) {
            SshUint64.writeLongTo(atime, stream);
            // Each present time carries its nanoseconds only under the shared subsecond flag,
            // which mirrors readFrom.
            if (nanoseconds) {
                SshUint32.writeLongTo(atimeNsec, stream);
            }
        }
        if (flags.isCreateTimePresent()) {
            SshUint64.writeLongTo(createTime, stream);
            if (nanoseconds) {
                SshUint32.writeLongTo(createTimeNsec, stream);
            }
        }
        if (flags.isModifyTimePresent()) {
            SshUint64.writeLongTo(mtime, stream);
            if (nanoseconds) {
                SshUint32.writeLongTo(mtimeNsec, stream);
            }
        }
        if (flags.isAclPresent()) {
            // If the flag is set but no ACL is held, an empty string is sent so that the fields
            // still match the flags.
            SshString.writeValue(acl != null ? acl : new byte[0], stream);
        }
        // Extensions come last, after all fixed fields, which matches the last step of readFrom.
        writeExtensionsTo(stream, charset);
    }

    private static JFileType toType(int code) {
        // Any code outside 1 to 4 maps to UNKNOWN.
        switch (code) {
            case SSH_FILEXFER_TYPE_REGULAR:
                return JFileType.REGULAR;
            case SSH_FILEXFER_TYPE_DIRECTORY:
                return JFileType.DIRECTORY;
            case SSH_FILEXFER_TYPE_SYMLINK:
                return JFileType.SYMBOLIC;
            case SSH_FILEXFER_TYPE_SPECIAL:
                return JFileType.FIFO;
            default:
                return JFileType.UNKNOWN;
        }
    }

    private static int toCode(JFileType type) {
        // Any type not checked here is sent as SPECIAL and read back as FIFO, so a round trip
        // turns every special kind into FIFO.
        if (type == JFileType.REGULAR) {
            return SSH_FILEXFER_TYPE_REGULAR;
        }
        if (type == JFileType.DIRECTORY) {
            return SSH_FILEXFER_TYPE_DIRECTORY;
        }
        if (type == JFileType.SYMBOLIC) {
            return SSH_FILEXFER_TYPE_SYMLINK;
        }
        if (type == JFileType.UNKNOWN) {
            return SSH_FILEXFER_TYPE_UNKNOWN;
        }
        return SSH_FILEXFER_TYPE_SPECIAL;
    }
}
