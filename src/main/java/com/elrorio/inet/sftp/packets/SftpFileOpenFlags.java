/*
 * Converts SFTP open pflags between the 32-bit wire word and two API views: JFileOpenFlags for how
 * a file is created, and JAcl.Mask for access rights. readFrom, asInteger and writeTo map bits 0x1
 * through 0x20 onto six booleans. flagsFor builds an instance from the API pair, and asOpenFlags
 * and asAccessType split an instance back apart. setCreating enforces that truncate and exclusive
 * are only accepted together with create.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SftpFileOpenFlags {
    protected static final int SSH_FXF_READ = 1;

    protected static final int SSH_FXF_WRITE = 2;

    protected static final int SSH_FXF_APPEND = 4;

    protected static final int SSH_FXF_CREAT = 8;

    protected static final int SSH_FXF_TRUNC = 16;

    protected static final int SSH_FXF_EXCL = 32;

    protected boolean reading = false;

    protected boolean writing = false;

    protected boolean appending = false;

    protected boolean creating = false;

    protected boolean truncating = false;

    protected boolean excl = false;

    /**
     * The charset argument is not used. The three creation bits go through setCreating together,
     * so a word carrying TRUNC or EXCL without CREAT throws IllegalArgumentException; for example,
     * 0x12 is WRITE plus TRUNC and is rejected.
     */
    public static SftpFileOpenFlags readFrom(InputStream stream, String charset) throws IOException {
        int count = SftpFileAttributes.sharedCount;
        SftpFileOpenFlags flags = new SftpFileOpenFlags();
        int flagValue = SshUint32.readIntFrom(stream);
        flags.setReading(((flagValue & 0x1) != 0));
        flags.setWriting(((flagValue & 0x2) != 0));
        flags.setAppending(((flagValue & 0x4) != 0));
        flags.setCreating(((flagValue & 0x8) != 0), ((flagValue & 0x10) != 0), ((flagValue & 0x20) != 0));
        if (count != 0)
            AbstractEvent.breakRequested++;
        return flags;
    }

    public static void writeFlagsTo(JFileOpenFlags flags, JAcl.Mask mask, OutputStream stream) throws IOException {
        flagsFor(flags, mask).writeTo(stream);
    }

    /**
     * Any of the three creation modes sets creating, so setCreating cannot throw here. For
     * example, createTruncate with readData and writeData gives READ, WRITE, CREAT and TRUNC,
     * which is 0x1B.
     */
    protected static SftpFileOpenFlags flagsFor(JFileOpenFlags flags, JAcl.Mask mask) {
        Assert.notNull(flags);
        Assert.notNull(mask);
        boolean creating = (flags.createNew() || flags.createTruncate() || flags.openOrCreate());
        boolean truncating = flags.createTruncate();
        boolean excl = flags.createNew();
        SftpFileOpenFlags result = new SftpFileOpenFlags();
        result.setCreating(creating, truncating, excl);
        result.setReading(mask.readData());
        result.setWriting(mask.writeData());
        result.setAppending(mask.appendData());
        return result;
    }

    public void setReading(boolean reading) {
        this.reading = reading;
    }

    public boolean reading() {
        return this.reading;
    }

    public void setWriting(boolean writing) {
        this.writing = writing;
    }

    public boolean writing() {
        return this.writing;
    }

    public void setAppending(boolean appending) {
        this.appending = appending;
    }

    public boolean appending() {
        return this.appending;
    }

    /**
     * Assigns the fields in sequence. If a check throws, creating has already been updated while
     * truncating and excl keep their earlier values.
     */
    public void setCreating(boolean creating, boolean truncating, boolean exclusive) {
        this.creating = creating;
        if (truncating && !creating) {
            String message = strings[0];
            throw new IllegalArgumentException(message);
        }
        this.truncating = truncating;
        if (exclusive && !creating) {
            String message = strings[1];
            throw new IllegalArgumentException(message);
        }
        this.excl = exclusive;
    }

    public boolean creating() {
        return this.creating;
    }

    public boolean truncating() {
        return this.truncating;
    }

    public boolean excl() {
        return this.excl;
    }

    private static final String[] strings;

    public void writeTo(OutputStream stream) throws IOException {
        Assert.notNull(stream);
        (new SshUint32(asInteger())).writeTo(stream);
    }

    /**
     * Uses the same bit layout readFrom tests. For example, read, write and create give 0xB.
     */
    protected int asInteger() {
        int result = 0;
        if (reading())
            result |= 0x1;
        if (writing())
            result |= 0x2;
        if (appending())
            result |= 0x4;
        if (creating())
            result |= 0x8;
        if (truncating())
            result |= 0x10;
        if (excl())
            result |= 0x20;
        return result;
    }

    /**
     * creating maps to openOrCreate whatever mode produced it. So an instance built by flagsFor
     * from createNew comes back with both openOrCreate and createNew set, and one built from
     * createTruncate comes back with truncateExisting set.
     */
    public JFileOpenFlags asOpenFlags() {
        JFileOpenFlags result = new JFileOpenFlags();
        result.setAppend(appending());
        result.setOpenOrCreate(creating());
        result.setTruncateExisting(truncating());
        result.setCreateNew(excl());
        return result;
    }

    /**
     * Sets only the read, write and append mask bits. Every other right stays as a new Mask leaves
     * it.
     */
    public JAcl.Mask asAccessType() {
        JAcl.Mask result = new JAcl.Mask();
        result.setReadData(this.reading);
        result.setWriteData(this.writing);
        result.setAppendData(this.appending);
        return result;
    }

    // Decodes an obfuscated string constant with a repeating five-character XOR key.
    private static String decodeString(char[] array) {
        for (int i = 0, n = array.length; i < n; i++) {
            char c = array[i];
            char k;
            switch (i % 5) {
                case 0:
                    k = '\020';
                    break;
                case 1:
                    k = 'E';
                    break;
                case 2:
                    k = '@';
                    break;
                case 3:
                    k = '\t';
                    break;
                default:
                    k = 'Y';
                    break;
            }
            array[i] = (char) (c ^ k);
        }
        return new String(array).intern();
    }

    private static char[] toCharKey(String keyString) {
        char[] encodedKey = keyString.toCharArray();
        if (encodedKey.length < 2) {
            encodedKey[0] ^= 'Y';
        }
        return encodedKey;
    }

    static {
        strings = new String[] { decodeString(toCharKey("")), decodeString(toCharKey("")) };
    }
}
