package com.elrorio.filetransfer;

import java.util.Date;

/**
 * Entry of a remote directory listing.
 */
public class FileTransferRemoteFile {

    private final String filename;
    private final boolean directory;
    private final long size;
    private final Date lastModified;

    public FileTransferRemoteFile(String filename, boolean directory, long size, Date lastModified) {
        this.filename = filename;
        this.directory = directory;
        this.size = size;
        this.lastModified = lastModified;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isDirectory() {
        return directory;
    }

    /**
     * @return the size in bytes, or -1 where the listing does not give it
     */
    public long getSize() {
        return size;
    }

    /**
     * @return the modification time, or null where the listing does not give it
     */
    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public String toString() {
        return (directory ? "d " : "- ") + size + ' ' + (lastModified != null ? lastModified : "") + ' ' + filename;
    }
}
