/*
 * Represents one remote path on an SFTP server and implements JFile by forwarding each operation
 * to the shared SftpClient. Attributes are fetched lazily into the cached attrs field: getters
 * call ensureAttributesInit, and setters change attrs, send it with setStat and then fetch it
 * again. Directory listing opens a handle, reads chunks until none remain, turns the names into
 * child files through the client and closes the handle. Many optional JFile features immediately
 * throw SftpException with a fixed message. Subclasses can hook initAbsolutePath, which the public
 * constructors and the create methods call.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFile;
import com.elrorio.inet.file.JFileFilter;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileOutputStream;
import com.elrorio.inet.file.JFilePermissions;
import com.elrorio.inet.file.JFileSystem;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.file.JRandomAccessFile;
import com.elrorio.inet.file.WildcardFileFilter;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

@SuppressWarnings("unchecked")
public class SftpFile implements JFile {

    protected static final char PATH_SEPARATOR = '/';
    protected static final String CURRENT_DIR = "";
    /**
     * Like the strings table, this is built at class load by the XOR helpers at the end of the
     * class.
     */
    protected static final String PARENT_DIR = decodeString(decodeChars(""));

    /**
     * Set only by the child constructors; when null, getParentFile derives the parent from the
     * path text.
     */
    protected SftpFile parent = null;
    protected String path = null;
    /**
     * Cached server attributes. Null means not fetched yet; ensureAttributesInit fills it on first
     * use.
     */
    protected SftpFileAttributes attrs = null;
    protected final SftpClient client;

    public SftpFile(String path, SftpClient client) {
        Assert.notNull(path);
        Assert.notNull(client);

        this.path = path;
        this.client = client;
        initAbsolutePath();
    }

    /**
     * Delegates to the protected constructor with null attributes, then runs the initAbsolutePath
     * hook, which the protected constructor does not call.
     */
    public SftpFile(SftpFile parent, String name, SftpClient client) {
        this(parent, name, null, client);
        initAbsolutePath();
    }

    /**
     * Joins the parent path and the name with a single separator. For example, parent "/home/u"
     * and name "a" give "/home/u/a", while parent "/" gives "/a". The attrs passed in, possibly
     * already known from a listing, are cached.
     */
    protected SftpFile(SftpFile parent, String name, SftpFileAttributes attrs, SftpClient client) {
        Assert.notNull(parent);
        Assert.notNull(name);
        Assert.notNull(client);

        this.parent = parent;
        String parPath = parent.getPath();
        this.path = parPath + (parPath.endsWith(String.valueOf(PATH_SEPARATOR)) ? name : PATH_SEPARATOR + name);
        this.attrs = attrs;
        this.client = client;
    }

    //file properties

    public String getFilename() {
        // Returns the text after the last '/'. For example, "/home/u/a.txt" gives "a.txt", and a
        // path without '/' is returned whole.
        String path = getPath();
        int sepIndex = path.lastIndexOf(PATH_SEPARATOR);
        return (sepIndex >= 0) ? path.substring(sepIndex + 1) : path;
    }

    public String getPath() {
        return path;
    }

    public JFile getParentFile() {
        if (parent != null) {
            return parent;
        } else {
            // Cuts the path at its last '/' and asks the client for a file at that path. For
            // example, "/home/u/a.txt" gives "/home/u". A path with no separator maps to itself.
            String path = getPath();
            int sepIndex = path.lastIndexOf(PATH_SEPARATOR);
            String parentPath = (sepIndex >= 0) ? path.substring(0, sepIndex) : path;
            return client.getFile(parentPath);
        }
    }

    public JFileType getType() throws SftpException {
        return getPermissions().getType();
    }

    public boolean isDirectory() throws SftpException {
        if (getType() == JFileType.DIRECTORY) {
            return true;
        } else if (getType() == JFileType.SYMBOLIC) {
            int separatorIndex = getFilename().indexOf(CURRENT_DIR);
            if (separatorIndex != -1) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public long getFilesize() throws SftpException {
        ensureAttributesInit();
        return attrs.getSize();
    }

    public String getOwner() throws SftpException {
        ensureAttributesInit();
        return Integer.toString(attrs.getUid());
    }

    public void setOwner(String owner) throws SftpException {
        Assert.notNull(owner);
        ensureAttributesInit();
        // Owners and groups are numeric ids on the wire, so a non-numeric string throws
        // NumberFormatException before anything is sent.
        attrs.setUid(Integer.parseInt(owner));
        // setAttributes sends the whole cached attrs, so the other cached fields go back to the
        // server along with the changed uid.
        setAttributes();
    }

    public String getGroup() throws SftpException {
        ensureAttributesInit();
        return Integer.toString(attrs.getGid());
    }

    public void setGroup(String group) throws SftpException {
        Assert.notNull(group);
        ensureAttributesInit();
        attrs.setGid(Integer.parseInt(group));
        setAttributes();
    }

    public JFilePermissions getPermissions() throws SftpException {
        ensureAttributesInit();
        return attrs.getPermissions();
    }

    public String getPermission() throws SftpException {
        return getPermissions().toString();
    }

    public void setPermissions(JFilePermissions permissions) throws SftpException {
        Assert.notNull(permissions);
        ensureAttributesInit();
        attrs.setPermissions(permissions);
        setAttributes();
    }

    public long getAccessTime() throws SftpException {
        ensureAttributesInit();
        return attrs.getAtime();
    }

    public long getAccessTimeNsec() throws SftpException {
        throw new SftpException(strings[3]);
    }

    public long getCreationTime() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public long getCreationTimeNsec() throws SftpException {
        throw new SftpException(strings[3]);
    }

    public long getModificationTime() throws SftpException {
        ensureAttributesInit();
        return attrs.getMtime();
    }

    public long getModificationTimeNsec() throws SftpException {
        throw new SftpException(strings[3]);
    }

    public Date getDate() throws SftpException {
        // The modification time is in seconds and Date wants milliseconds. For example, mtime 1000
        // gives 1,000,000 ms.
        return new Date(getModificationTime() * 1000);
    }

    public String getTime() throws SftpException {
        // Returns epoch milliseconds as decimal text, not a formatted date.
        return Long.toString(getDate().getTime());
    }

    public JAcl[] getAcl() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setAcl(JAcl[] acl) throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isReadOnly() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isSystem() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isHidden() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isCaseInsensitive() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isArchive() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setArchive(boolean archive) throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isEncrypted() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isCompressed() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isSparse() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isAppendOnly() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isImmutable() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setImmutable(boolean immutable) throws SftpException {
        throw new SftpException(strings[0]);
    }

    public boolean isSync() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void setSync(boolean sync) throws SftpException {
        throw new SftpException(strings[0]);
    }

    /**
     * Existence is probed by fetching attributes, and only a RequestException counts as "does not
     * exist". A successful probe also refreshes the cached attrs.
     */
    public boolean exists() throws SftpException {
        try {
            initAttributes();
        } catch (RequestException e) {
            return false;
        }
        return true;
    }

    public void createNewFile() throws SftpException {
        if (exists())
            return;

        try {
            // Opening and immediately closing an output stream on this file is what creates it on
            // the server. An IOException is rewrapped with only its message, so the original cause
            // is lost.
            new JFileOutputStream(this).close();
        } catch (IOException e) {
            throw new SftpException(e.getMessage());
        }
        initAbsolutePath();
    }

    public void createNewDirectory() throws SftpException {
        if (exists()) {
            return;
        }
        // Uses a fresh default attribute set, so the server picks the new directory's permissions
        // and ownership.
        client.mkdir(path, new SftpFileAttributes());
        initAbsolutePath();
    }

    public void createNewLink(JFile target) throws SftpException {
        throw new SftpException(strings[0]);
    }

    public void renameTo(JFile target) throws SftpException {
        Assert.notNull(target);
        throw new SftpException(strings[0]);
    }

    /**
     * Does nothing for a missing path. Directories need rmdir and other entries need remove, so
     * the type is checked first.
     */
    public void delete() throws SftpException {
        if (!exists())
            return;

        if (isDirectory()) {
            client.rmdir(path);
        } else {
            client.remove(path);
        }
    }

    /**
     * Depth-first: every child is removed before this directory's own delete, so the directory is
     * empty when rmdir runs. Subdirectories recurse, and everything else is deleted directly.
     */
    public void deleteRecursive() throws SftpException {
        if (isDirectory()) {
            JFile[] files = listFiles();
            for (int i = 0; i < files.length; i++) {
                SftpFile file = (SftpFile) files[i];
                if (file.isDirectory()) {
                    file.deleteRecursive();
                } else {
                    file.delete();
                }
            }
            delete();
        } else {
            this.delete();
        }
    }

    public JFile[] listFiles() throws SftpException {
        return listFiles(new WildcardFileFilter(""));
    }

    public JFile[] listFiles(JFileFilter filter) throws SftpException {
        Assert.notNull(filter);
        // The handle is opened before the try, so a failed opendir leaves nothing to close.
        byte[] handle = client.opendir(path);

        List names;
        try {
            SftpName[] chunk;
            names = new LinkedList();
            // readdir returns batches of names and null once the listing is exhausted. All batches
            // are collected before any filtering.
            while ((chunk = client.readdir(handle)) != null) {
                names.addAll(Arrays.asList(chunk));
            }
            names = convertToFiles(names, filter);
        } finally {
            // Closing in finally releases the server handle even when reading or converting
            // throws.
            client.close(handle);
        }
        return (JFile[]) names.toArray(new JFile[names.size()]);
    }

    public JFile getLinkTarget() throws SftpException {
        throw new SftpException(strings[0]);
    }

    public JRandomAccessFile getRandomAccessFile(JFileOpenFlags flags, JAcl.Mask mode) throws SftpException {
        Assert.notNull(flags);
        Assert.notNull(mode);

        return new SftpRandomAccessFile(this, flags, mode);
    }

    public JFileSystem getFileSystem() {
        return client;
    }

    @Override
    public String toString() {
        // Each field is followed by a space. If any getter throws, the remaining fields are
        // skipped, but the filename is still appended in finally, so the result is never empty of
        // the name.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            stringBuffer.append(getPermission()).append(' ');
            stringBuffer.append(getOwner()).append(' ');
            stringBuffer.append(getGroup()).append(' ');
            stringBuffer.append(getFilesize()).append(' ');
            // The date pattern and time zone come from the strings table and are applied to the
            // modification date.
            SimpleDateFormat dateFormat = new SimpleDateFormat(strings[2]);
            dateFormat.setTimeZone(TimeZone.getTimeZone(strings[1]));
            stringBuffer.append(dateFormat.format(getDate())).append(' ');
        } catch (Exception e) {
            //do nothing
        } finally {
            stringBuffer.append(getFilename());
        }
        return stringBuffer.toString();
    }

    /**
     * Hook that subclasses can override; the public constructors and
     * createNewFile/createNewDirectory call it.
     */
    protected void initAbsolutePath() {
        // default implementation does nothing
    }

    protected void ensureAttributesInit() throws SftpException {
        if (attrs == null)
            initAttributes();
    }

    protected void initAttributes() throws SftpException {
        try {
            // lstat describes a link itself rather than its target. If it fails with a status
            // reply, stat is tried instead.
            attrs = client.lstat(path);
        } catch (RequestException e) {
            // A RequestException whose response is not a status packet ends the lookup quietly and
            // leaves attrs as it was.
            if (!(e.getResponse() instanceof SshFxpStatus))
                return;
            attrs = client.stat(path);
        }
    }

    protected void setAttributes() throws SftpException {
        client.setStat(path, attrs);
        // Re-reading after setStat makes the cache hold what the server actually stored rather
        // than what was sent.
        initAttributes();
    }

    protected List convertToFiles(List names, JFileFilter filter) {
        List files = new ArrayList();
        SftpName name;
        JFile file;
        for (Iterator it = names.iterator(); it.hasNext();) {
            name = (SftpName) it.next();
            // Each child is built by the client from this file, its decoded name and the
            // attributes returned by readdir, so the children start with attributes already
            // cached.
            file = client.getFile(this, name.getFileName(client.getCharset()), name.getAttrs());
            // Entries named CURRENT_DIR or PARENT_DIR are dropped before the filter is consulted,
            // so they never reach the caller.
            if (!file.getFilename().equals(CURRENT_DIR) && !file.getFilename().equals(PARENT_DIR) && filter.accepts(file)) {
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Fixed messages, plus the date pattern and time zone id used by toString. Index 0 is the
     * message for unsupported operations, and index 3 is the message for the nanosecond getters.
     */
    private static final String[] strings = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };

    /**
     * Copies the string into a fresh char array. Only a one-character input gets its single char
     * XORed with 67 here.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 67;
        return chars;
    }

    /**
     * XORs each char in place with a five-entry key chosen by index mod 5. For example, index 7
     * gives 7 % 5 = 2, so that char is XORed with 49. The result is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 54;
                    break;
                case 1:
                    xor = 55;
                    break;
                case 2:
                    xor = 49;
                    break;
                case 3:
                    xor = 70;
                    break;
                default:
                    xor = 67;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }

}
