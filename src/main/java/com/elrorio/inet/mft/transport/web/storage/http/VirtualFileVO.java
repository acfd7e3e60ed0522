/*
 * Holds a fixed snapshot of one listed file for the web pages. valueOf reads the name, path, size,
 * modification time and directory flag once, so later changes to the VirtualFile do not show here.
 * The listing handler sorts these objects by the properties named name, size and lastModified.
 */
package com.elrorio.inet.mft.transport.web.storage.http;

import com.elrorio.inet.vfs.VirtualFile;

/**
 * A file of a listing as the web pages show it.
 */
public class VirtualFileVO {
    private final String name;
    private final String path;
    private final long size;
    private final long lastModified;
    private final boolean directory;

    public VirtualFileVO(String name, String path, long size, long lastModified, boolean directory) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.directory = directory;
    }

    /**
     * The file must be non-null; otherwise the first getter call throws NullPointerException.
     */
    public static VirtualFileVO valueOf(VirtualFile file) {
        return new VirtualFileVO(file.getName(), file.getPath(), file.getSize(), file.getLastModified(), file.isDirectory());
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean isDirectory() {
        return directory;
    }
}
