/*
 * Implements JFile over a java.io.File, using java.nio.file for access time, owner, group and
 * POSIX permissions. Times are whole seconds cut from milliseconds. Permissions map between a mode
 * int and PosixFilePermission sets through one bit table that both directions share. Opening
 * checks the create-new and open-existing flags, then opens a RandomAccessFile, truncating it or
 * seeking to its end as the flags ask.
 */
package com.elrorio.inet.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.GroupPrincipal;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A local file. Times are in seconds, as SFTP gives them.
 */
class JavaFile implements JFile {

    /**
     * File-type bits put into the mode by getPermissions; setPermissions reads only the low nine
     * bits, so these never reach the file system.
     */
    private static final int DIRECTORY_BITS = 0x4000;
    private static final int REGULAR_BITS = 0x8000;
    /**
     * Index i is the mode bit 1 << i, from bit 0 (others execute) up to bit 8 (owner read); mode
     * 0644 therefore sets bits 8, 7, 5 and 2.
     */
    private static final PosixFilePermission[] PERMISSION_BITS = {
            PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
            PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
            PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ};

    private final File file;

    JavaFile(File file) {
        this.file = file;
    }

    public String getFilename() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }

    public JFile getParentFile() {
        // Made absolute first, so a relative path such as "a.txt" still has a parent; only a root
        // gives null.
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? null : new JavaFile(parent);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long getFilesize() {
        return file.length();
    }

    public long getAccessTime() throws IOException {
        return attributes().lastAccessTime().toMillis() / 1000;
    }

    public long getModificationTime() {
        // File.lastModified gives 0 when the file is missing or cannot be read, so such a file
        // reads as time 0.
        return file.lastModified() / 1000;
    }

    public String getOwner() throws IOException {
        return Files.getOwner(path()).getName();
    }

    public void setOwner(String owner) throws IOException {
        Files.setOwner(path(), lookup().lookupPrincipalByName(owner));
    }

    public String getGroup() throws IOException {
        return posix().readAttributes().group().getName();
    }

    public void setGroup(String group) throws IOException {
        GroupPrincipal principal = lookup().lookupPrincipalByGroupName(group);
        posix().setGroup(principal);
    }

    public JFilePermissions getPermissions() throws IOException {
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(path());
        // The mode starts with the file-type bit, and each permission in the set adds its bit; a
        // directory with rwxr-xr-x gives 0x4000 | 0755.
        int mode = file.isDirectory() ? DIRECTORY_BITS : REGULAR_BITS;
        for (int bit = 0; bit < PERMISSION_BITS.length; bit++) {
            if (permissions.contains(PERMISSION_BITS[bit])) {
                mode |= 1 << bit;
            }
        }
        return new JFilePermissions(mode);
    }

    public void setPermissions(JFilePermissions permissions) throws IOException {
        // Only bits 0 to 8 are read, so the file-type bits that getPermissions adds are ignored
        // when a mode is written back.
        int mode = permissions.intValue();
        Set<PosixFilePermission> set = EnumSet.noneOf(PosixFilePermission.class);
        for (int bit = 0; bit < PERMISSION_BITS.length; bit++) {
            if ((mode & (1 << bit)) != 0) {
                set.add(PERMISSION_BITS[bit]);
            }
        }
        Files.setPosixFilePermissions(path(), set);
    }

    public void createNewDirectory() throws IOException {
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new IOException("cannot create directory " + file);
        }
    }

    public void renameTo(JFile target) throws IOException {
        // Only the target's path is used, and it is read as a local path whatever kind of JFile
        // the target is.
        if (!file.renameTo(new File(target.getPath()))) {
            throw new IOException("cannot rename " + file + " to " + target.getPath());
        }
    }

    public void delete() throws IOException {
        // Deleting a missing file is not an error; deleting a non-empty directory fails, because
        // File.delete does not remove contents.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    public JFile[] listFiles() throws IOException {
        return listFiles(null);
    }

    public JFile[] listFiles(JFileFilter filter) throws IOException {
        File[] children = file.listFiles();
        // File.listFiles gives null when the path is not a directory or cannot be read; this
        // becomes an IOException rather than an empty list.
        if (children == null) {
            throw new IOException("cannot list " + file);
        }
        List<JFile> result = new ArrayList<JFile>(children.length);
        for (File child : children) {
            JFile jFile = new JavaFile(child);
            if (filter == null || filter.accepts(jFile)) {
                result.add(jFile);
            }
        }
        return result.toArray(new JFile[result.size()]);
    }

    public JRandomAccessFile getRandomAccessFile(JFileOpenFlags flags, JAcl.Mask mode) throws IOException {
        boolean exists = file.exists();
        // Existence is checked before opening, because opening in "rw" mode would create the file.
        if (flags.createNew() && exists) {
            throw new IOException("file exists: " + file);
        }
        if (flags.openExisting() && !exists) {
            throw new FileNotFoundException(file.getPath());
        }
        boolean write = mode.writeData() || mode.appendData();
        // Read-only access opens with "r", which throws FileNotFoundException for a missing file;
        // write or append access uses "rw", which creates the file.
        RandomAccessFile access = new RandomAccessFile(file, write ? "rw" : "r");
        if (write && (flags.createTruncate() || flags.truncateExisting())) {
            access.setLength(0);
        }
        if (flags.append() || flags.appendAtomic()) {
            access.seek(access.length());
        }
        return new JavaRandomAccessFile(access);
    }

    @Override
    public String toString() {
        return file.getPath();
    }

    private Path path() {
        return file.toPath();
    }

    private BasicFileAttributes attributes() throws IOException {
        return Files.readAttributes(path(), BasicFileAttributes.class);
    }

    private PosixFileAttributeView posix() throws IOException {
        // NOFOLLOW_LINKS makes a symbolic link report its own group rather than its target's; a
        // null view means the file system has no POSIX attributes.
        PosixFileAttributeView view = Files.getFileAttributeView(path(), PosixFileAttributeView.class,
                LinkOption.NOFOLLOW_LINKS);
        if (view == null) {
            throw new IOException("no POSIX attributes on " + file);
        }
        return view;
    }

    private UserPrincipalLookupService lookup() {
        return path().getFileSystem().getUserPrincipalLookupService();
    }

    private static class JavaRandomAccessFile implements JRandomAccessFile {
        private final RandomAccessFile access;

        JavaRandomAccessFile(RandomAccessFile access) {
            this.access = access;
        }

        public void setFilePointer(long position) throws IOException {
            access.seek(position);
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            return access.read(buffer, offset, length);
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            access.write(buffer, offset, length);
        }

        public void close() throws IOException {
            access.close();
        }
    }
}
