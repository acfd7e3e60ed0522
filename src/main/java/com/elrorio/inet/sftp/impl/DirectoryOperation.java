package com.elrorio.inet.sftp.impl;

import com.elrorio.util.FileInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An open directory of an SFTP session: hands out the entries of the listing taken when it was opened, a batch a
 * read request.
 */
public class DirectoryOperation implements Operation {

    /** Entries sent in one SSH_FXP_NAME reply. */
    public static final int BATCH_SIZE = 100;

    private final String path;
    private final List<FileInfo> entries;
    private int next;

    public DirectoryOperation(String path, Collection<FileInfo> entries) {
        this.path = path;
        this.entries = new ArrayList<FileInfo>(entries);
    }

    public String getPath() {
        return path;
    }

    /**
     * @return the next entries, or {@code null} when all have been handed out
     */
    public synchronized FileInfo[] nextEntries() {
        if (next >= entries.size()) {
            return null;
        }
        int end = Math.min(entries.size(), next + BATCH_SIZE);
        FileInfo[] batch = entries.subList(next, end).toArray(new FileInfo[end - next]);
        next = end;
        return batch;
    }

    public synchronized void close() {
        next = entries.size();
    }
}
