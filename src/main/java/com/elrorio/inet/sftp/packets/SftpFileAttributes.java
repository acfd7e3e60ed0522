/*
 * Holds SFTP file attributes: size, uid and gid, permissions, access and modification times, and
 * named extensions. A presence-flag object decides which of them go onto the wire. Every setter
 * stores its value and raises the matching flag, so writeTo emits only the fields that were set,
 * in a fixed order: flags word, size, uid and gid, permissions, times, extensions. readFrom
 * consumes that same order and reads a field only when its bit is set. forFile fills an instance
 * from whatever a JFile can report, and setupFileAttributes pushes owner, group and permissions
 * back onto a JFile.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFilePermissions;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SftpFileAttributes {
    /**
     * Every flag starts cleared, and each field below keeps its default of 0 or null until its
     * setter runs.
     */
    protected AttributePresenceFlags flags = new AttributePresenceFlags();
    protected long size = 0L;
    protected int uid = 0;
    protected int gid = 0;
    protected JFilePermissions permissions = null;
    protected long atime = 0L;
    protected long mtime = 0L;
    /**
     * Maps extension names to raw byte values. A repeated name replaces the earlier value, and
     * HashMap iteration means writeExtensionsTo may emit entries in a different order than they
     * were added.
     */
    protected final Map extensions = Collections.synchronizedMap(new HashMap());
    public static int sharedCount;
    public static int native_;

    private static final String[] strings;

    /**
     * Reads the flags word first, then only the fields it announces. The charset decodes extension
     * names, while extension values stay raw bytes. For example, a flags word of 0x5 reads a
     * 64-bit size and then a 32-bit permissions word, and nothing else.
     */
    public static SftpFileAttributes readFrom(InputStream stream, String charset) throws IOException {
        int count = sharedCount;
        Assert.notNull(stream);
        SftpFileAttributes attributes = new SftpFileAttributes();
        // The flags read here drive every read that follows. The setters called below raise bits
        // that are already set, so they leave the flags unchanged.
        attributes.flags = SftpFileAttributes.AttributePresenceFlags.readFrom(stream, charset);
        if (attributes.flags.isSizePresent())
            attributes.setSize(SshUint64.readLongFrom(stream));
        // uid and gid share a single flag bit, so both are read, in that order, whenever the bit
        // is set.
        if (attributes.flags.isUidGidPresent()) {
            attributes.setUid(SshUint32.readIntFrom(stream));
            attributes.setGid(SshUint32.readIntFrom(stream));
        }
        if (attributes.flags.isPermissionsPresent())
            attributes.setPermissions(new JFilePermissions(SshUint32.readIntFrom(stream)));
        // The two times share one flag, and atime always precedes mtime on the wire.
        if (attributes.flags.isAcModTimePresent()) {
            attributes.setAtime(SshUint32.readLongFrom(stream));
            attributes.setMtime(SshUint32.readLongFrom(stream));
        }
        if (attributes.flags.isExtendedPresent()) {
            // The entry count comes straight from the stream, and each pass reads one name
            // followed by one value.
            int extensionCount = SshUint32.readIntFrom(stream);
            for (int i = 0; i < extensionCount; i++) {
                // Java evaluates arguments left to right, so the name is read from the stream
                // before the value, matching the wire order.
                attributes.setExtension(SshString.readValue(stream, charset), SshString.readValue(stream));
                if (count != 0)
                    break;
            }
        }
        return attributes;
    }

    /**
     * Each group is copied inside its own try, so a failing getter leaves only that group unset
     * and its flag clear. For example, an owner of "root" fails parseInt, so no uid or gid is
     * sent, while size is still written.
     */
    public static SftpFileAttributes forFile(JFile file) {
        Assert.notNull(file);
        SftpFileAttributes attributes = new SftpFileAttributes();
        try {
            attributes.setSize(file.getFilesize());
        } catch (Exception exception) {}
        try {
            // If the uid parses but the gid throws, setUid has already raised the shared flag, so
            // the gid is written as its default 0.
            attributes.setUid(Integer.parseInt(file.getOwner()));
            attributes.setGid(Integer.parseInt(file.getGroup()));
        } catch (Exception exception) {}
        try {
            attributes.setPermissions(file.getPermissions());
        } catch (Exception exception) {}
        try {
            // If getModificationTime throws after atime was set, the time flag is still up and
            // mtime goes out as 0.
            attributes.setAtime(file.getAccessTime());
            attributes.setMtime(file.getModificationTime());
        } catch (Exception exception) {}
        return attributes;
    }

    public AttributePresenceFlags getFlags() {
        return this.flags;
    }

    public void setSize(long size) {
        this.size = size;
        this.flags.setSizePresent();
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Raising the shared flag here means the gid is written too, with whatever value it holds (0
     * unless setGid ran).
     */
    public void setUid(int uid) {
        this.uid = uid;
        this.flags.setUidGidPresent();
    }

    public int getUid() {
        return this.uid;
    }

    public void setGid(int gid) {
        this.gid = gid;
        this.flags.setUidGidPresent();
    }

    public int getGid() {
        return this.gid;
    }

    /**
     * The flag is raised for any argument, null included.
     */
    public void setPermissions(JFilePermissions permissions) {
        this.permissions = permissions;
        this.flags.setPermissionsPresent();
    }

    public JFilePermissions getPermissions() {
        return this.permissions;
    }

    public void setAtime(long atime) {
        this.atime = atime;
        this.flags.setAcModTimePresent();
    }

    public long getAtime() {
        return this.atime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
        this.flags.setAcModTimePresent();
    }

    public long getMtime() {
        return this.mtime;
    }

    /**
     * Both arguments must be non-null. Reusing a name replaces the earlier value, and the first
     * call turns on the extended flag.
     */
    public void setExtension(String name, byte[] value) {
        Assert.notNull(name);
        Assert.notNull(value);
        this.extensions.put(name, value);
        this.flags.setExtendedPresent();
    }

    /**
     * Returns null for a name never set, and otherwise the stored array itself.
     */
    public byte[] getExtension(String name) {
        return (byte[])this.extensions.get(name);
    }

    /**
     * Mirrors readFrom field for field, so an instance written here can be parsed back by readFrom
     * with the same charset.
     */
    public void writeTo(OutputStream stream, String charset) throws IOException {
        this.flags.writeTo(stream);
        if (this.flags.isSizePresent())
            SshUint64.writeLongTo(this.size, stream);
        if (this.flags.isUidGidPresent()) {
            SshUint32.writeIntTo(this.uid, stream);
            SshUint32.writeIntTo(this.gid, stream);
        }
        // Reached only when the flag is set, and the stored permissions object must then be
        // non-null because intValue is called on it.
        if (this.flags.isPermissionsPresent())
            SshUint32.writeIntTo(this.permissions.intValue(), stream);
        if (this.flags.isAcModTimePresent()) {
            SshUint32.writeLongTo(this.atime, stream);
            SshUint32.writeLongTo(this.mtime, stream);
        }
        writeExtensionsTo(stream, charset);
    }

    /**
     * Writes nothing unless the extended flag is set. Otherwise it writes the entry count, then
     * each name encoded with the charset and each value as raw bytes.
     */
    protected void writeExtensionsTo(OutputStream stream, String charset) throws IOException {
        int count = sharedCount;
        if (this.flags.isExtendedPresent()) {
            (new SshUint32(this.extensions.size())).writeTo(stream);
            for (Iterator i = this.extensions.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                SshString.writeValue((String)entry.getKey(), charset, stream);
                SshString.writeValue((byte[])entry.getValue(), stream);
                if (count != 0)
                    break;
            }
        }
    }

    /**
     * Ignores the presence flags: unset uid and gid are applied as "0", and a null permissions
     * value is passed through. Owner and group share one try, so a failing setOwner also skips
     * setGroup, but permissions are still attempted.
     */
    public void setupFileAttributes(JFile file) {
        Assert.notNull(file);
        try {
            file.setOwner(Integer.toString(this.uid));
            file.setGroup(Integer.toString(this.gid));
        } catch (Exception exception) {}
        try {
            file.setPermissions(this.permissions);
        } catch (Exception exception) {}
    }

    /**
     * Prints size, uid, gid, atime and mtime whatever the flags say. Permissions and extensions
     * are left out.
     */
    @Override
    public String toString() {
        int count = sharedCount;
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[1]).append(this.size);
        buffer.append(strings[3]).append(this.uid);
        buffer.append(strings[2]).append(this.gid);
        buffer.append(strings[4]).append(this.atime);
        buffer.append(strings[0]).append(this.mtime);
        String text = buffer.toString();
        if (AbstractEvent.breakRequested != 0) {
            count++;
            sharedCount = count;
        }
        return text;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            char c = array[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = '\025';
                    break;
                case 1:
                    k = 'G';
                    break;
                case 2:
                    k = 'D';
                    break;
                case 3:
                    k = '\005';
                    break;
                default:
                    k = 't';
                    break;
            }
            array[i] = (char) (c ^ k);
        }
        return new String(array).intern();
    }

    private static char[] toCharKey(String keyString) {
        char[] encodedKey = keyString.toCharArray();
        if (encodedKey.length < 2) {
            encodedKey[0] ^= 't';
        }
        return encodedKey;
    }

    static {
        strings = new String[] { decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")), decodeString(toCharKey("")) };
    }

    /**
     * Keeps one boolean per wire bit. The setters can only raise a flag, never clear it, so a flag
     * stays set for the object's lifetime.
     */
    public static class AttributePresenceFlags {
        protected static final int SSH_FILEXFER_ATTR_SIZE = 1;
        protected static final int SSH_FILEXFER_ATTR_UIDGID = 2;
        protected static final int SSH_FILEXFER_ATTR_PERMISSIONS = 4;
        protected static final int SSH_FILEXFER_ATTR_ACMODTIME = 8;
        /**
         * This is bit 31 (0x80000000), which is why it appears as Integer.MIN_VALUE.
         */
        protected static final int SSH_FILEXFER_ATTR_EXTENDED = -2147483648;
        protected boolean sizePresent = false;

        protected boolean uidGidPresent = false;

        protected boolean permissionsPresent = false;

        protected boolean acModTimePresent = false;

        protected boolean extendedPresent = false;

        /**
         * The charset argument is not used. Only the five known bits are tested and any other bits
         * are dropped, so 0x80000009 yields size, times and extended present.
         */
        public static AttributePresenceFlags readFrom(InputStream stream, String charset) throws IOException {
            AttributePresenceFlags flags = new AttributePresenceFlags();
            int flagValue = SshUint32.readIntFrom(stream);
            if ((flagValue & 0x1) != 0)
                flags.setSizePresent();
            if ((flagValue & 0x2) != 0)
                flags.setUidGidPresent();
            if ((flagValue & 0x4) != 0)
                flags.setPermissionsPresent();
            if ((flagValue & 0x8) != 0)
                flags.setAcModTimePresent();
            if ((flagValue & Integer.MIN_VALUE) != 0)
                flags.setExtendedPresent();
            return flags;
        }

        public boolean isSizePresent() {
            return this.sizePresent;
        }

        public void setSizePresent() {
            this.sizePresent = true;
        }

        public boolean isUidGidPresent() {
            return this.uidGidPresent;
        }

        public void setUidGidPresent() {
            this.uidGidPresent = true;
        }

        public boolean isPermissionsPresent() {
            return this.permissionsPresent;
        }

        public void setPermissionsPresent() {
            this.permissionsPresent = true;
        }

        public boolean isAcModTimePresent() {
            return this.acModTimePresent;
        }

        public void setAcModTimePresent() {
            this.acModTimePresent = true;
        }

        public boolean isExtendedPresent() {
            return this.extendedPresent;
        }

        public void setExtendedPresent() {
            this.extendedPresent = true;
        }

        public void writeTo(OutputStream stream) throws IOException {
            Assert.notNull(stream);
            (new SshUint32(asInteger())).writeTo(stream);
        }

        /**
         * The inverse of readFrom. Size plus permissions gives 0x5, and the extended flag sets bit
         * 31, which makes the int negative.
         */
        protected int asInteger() {
            int result = 0;
            if (isSizePresent())
                result |= 0x1;
            if (isUidGidPresent())
                result |= 0x2;
            if (isPermissionsPresent())
                result |= 0x4;
            if (isAcModTimePresent())
                result |= 0x8;
            if (isExtendedPresent())
                result |= Integer.MIN_VALUE;
            return result;
        }
    }
}
