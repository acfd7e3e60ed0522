/*
 * Serves a list of FileInfo entries as text lines in list order, one per read call, formatting
 * each with the given FileInfoFormat and returning null once none remain.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.FileInfoFormat;
import com.elrorio.util.io.LineReader;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FileInfoLineReader implements LineReader {

    private final Queue<FileInfo> fileInfoQueue;
    private final FileInfoFormat format;

    public FileInfoLineReader(List<FileInfo> fileInfos, FileInfoFormat format) {
        Assert.notNull(fileInfos);
        // The entries are copied into a queue of this reader's own, so later changes to the
        // caller's list do not change what read returns.
        fileInfoQueue = new LinkedList<FileInfo>(fileInfos);
        Assert.notNull(format);
        this.format = format;
    }

    public String read() {
        return fileInfoQueue.isEmpty() ? null : format.format(fileInfoQueue.remove());
    }

    public void close() {
        fileInfoQueue.clear();
    }
}
