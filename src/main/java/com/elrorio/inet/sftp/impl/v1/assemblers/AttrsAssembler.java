/*
 * Encodes and decodes the attribute block. store derives the flag word from which Attrs fields are
 * present, writes it, then writes only the flagged fields in a fixed order. restore reads the
 * flags and then the same fields in the same order, leaving unflagged ones null. The two methods
 * must stay in step, because nothing in the stream marks where one field ends.
 */
package com.elrorio.inet.sftp.impl.v1.assemblers;

import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ATTRS block of the SFTP packets: a uint32 of flags, then the attributes the flags name (size as uint64,
 * uid and gid, permissions, atime and mtime as uint32, and the count and name/data string pairs of the extended
 * attributes).
 */
public final class AttrsAssembler {

    public static final int SIZE = 0x00000001;
    public static final int UIDGID = 0x00000002;
    public static final int PERMISSIONS = 0x00000004;
    public static final int ACMODTIME = 0x00000008;
    /**
     * EXTENDED is the top bit, so as an int it is negative. For example, SIZE | EXTENDED is
     * 0x80000001, which is -2147483647 as an int and becomes 2147483649 after store masks it with
     * 0xffffffffL.
     */
    public static final int EXTENDED = 0x80000000;

    public static void store(Attrs attrs, OutputStream out) throws IOException {
        int flags = 0;
        if (attrs.getSize() != null) {
            flags |= SIZE;
        }
        // uid and gid travel as a pair: if either is null, neither is written, and the non-null
        // one is dropped.
        if (attrs.getUid() != null && attrs.getGid() != null) {
            flags |= UIDGID;
        }
        if (attrs.getPermissions() != null) {
            flags |= PERMISSIONS;
        }
        // atime and mtime are likewise all or nothing: one null time drops the other.
        if (attrs.getAtime() != null && attrs.getMtime() != null) {
            flags |= ACMODTIME;
        }
        // Having no extensions writes no EXTENDED block at all, rather than a zero count.
        if (!attrs.getExtensions().isEmpty()) {
            flags |= EXTENDED;
        }
        SshUint32.writeLongTo(flags & 0xffffffffL, out);
        if ((flags & SIZE) != 0) {
            SshUint64.writeLongTo(attrs.getSize().longValue(), out);
        }
        if ((flags & UIDGID) != 0) {
            SshUint32.writeIntTo(attrs.getUid().intValue(), out);
            SshUint32.writeIntTo(attrs.getGid().intValue(), out);
        }
        if ((flags & PERMISSIONS) != 0) {
            SshUint32.writeIntTo(attrs.getPermissions().intValue(), out);
        }
        if ((flags & ACMODTIME) != 0) {
            SshUint32.writeLongTo(attrs.getAtime().longValue(), out);
            SshUint32.writeLongTo(attrs.getMtime().longValue(), out);
        }
        if ((flags & EXTENDED) != 0) {
            // The count comes from the same collection that is then iterated, so the count and the
            // pairs agree as long as the Attrs is not changed during the write.
            SshUint32.writeLongTo(attrs.getExtensions().size(), out);
            for (Iterator iter = attrs.getExtensions().iterator(); iter.hasNext();) {
                byte[] name = (byte[]) iter.next();
                SshString.writeValue(name, out);
                SshString.writeValue(attrs.getExtension(name), out);
            }
        }
    }

    public static Attrs restore(InputStream in) throws IOException {
        // Read as a signed int, so with EXTENDED set the value is negative. Only bit tests follow,
        // so the sign does not matter.
        int flags = SshUint32.readIntFrom(in);
        // Each field must be read in exactly the order store writes it; reading one out of turn
        // would shift every later field.
        Long size = (flags & SIZE) != 0 ? Long.valueOf(SshUint64.readLongFrom(in)) : null;
        Integer uid = null;
        Integer gid = null;
        if ((flags & UIDGID) != 0) {
            uid = Integer.valueOf(SshUint32.readIntFrom(in));
            gid = Integer.valueOf(SshUint32.readIntFrom(in));
        }
        Integer permissions = (flags & PERMISSIONS) != 0 ? Integer.valueOf(SshUint32.readIntFrom(in)) : null;
        Long atime = null;
        Long mtime = null;
        if ((flags & ACMODTIME) != 0) {
            atime = Long.valueOf(SshUint32.readLongFrom(in));
            mtime = Long.valueOf(SshUint32.readLongFrom(in));
        }
        // Stays null, not empty, when EXTENDED is clear, so Attrs receives null for a block
        // without extensions.
        Map extensions = null;
        if ((flags & EXTENDED) != 0) {
            extensions = new HashMap();
            // Counts down from the unsigned count, so zero gives an empty map. Java evaluates
            // put's arguments left to right, so the name is read before its value. Keys are byte
            // arrays, which HashMap compares by identity, so a name repeated in the input yields
            // two separate entries.
            for (long count = SshUint32.readLongFrom(in); count > 0; count--) {
                extensions.put(SshString.readValue(in), SshString.readValue(in));
            }
        }
        return new Attrs(size, uid, gid, permissions, atime, mtime, extensions);
    }

    /**
     * Private, since the class offers only static methods.
     */
    private AttrsAssembler() {
    }
}
