/*
 * Each scan lists the monitored directory, recursing into subdirectories if the monitor asks for
 * it, and compares each file's name, length and modification time with the registry stored for
 * that monitor in the state directory. Changes beyond the queue size are left out of the new
 * registry (or kept as their old entry), so they surface again on a later scan. The new registry
 * is written back before the changes are returned. Scans and forget are synchronized on this
 * object.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Compares the files of a monitored directory with those seen at the previous scan (kept, one registry a monitor,
 * in the state directory) and tells which were added, changed and deleted; at most {@code queueSize} changes a scan.
 */
public class DirectoryWatcher {

    private final File stateDirectory;
    private final DataCodec<DescriptorRegistry> codec;
    private final int queueSize;

    public DirectoryWatcher(File stateDirectory, DataCodec<DescriptorRegistry> codec, int queueSize) {
        Assert.notNull(stateDirectory);
        this.stateDirectory = stateDirectory;
        Assert.notNull(codec);
        this.codec = codec;
        this.queueSize = queueSize;
    }

    /**
     * Example with queueSize 2 and three new files a, b, c: a and b are reported and saved, so
     * count reaches 2; c is neither reported nor saved and is reported as added next time. A
     * changed file over the limit keeps its old entry, so it still shows as changed later.
     * Unchanged files are always saved.
     */
    public synchronized Changes scan(DirectoryMonitor monitor) throws Exception {
        DataFile<DescriptorRegistry> stateFile = stateFile(monitor.getName());
        DescriptorRegistry previous = stateFile.readAllowed() ? stateFile.read() : new DescriptorRegistry();
        DescriptorRegistry current = new DescriptorRegistry();
        collect(new File(monitor.getPathname()), monitor.getMonitorRecursively(), current);

        Changes changes = new Changes();
        DescriptorRegistry saved = new DescriptorRegistry();
        for (RegisteredDescriptor descriptor : current.getAll()) {
            RegisteredDescriptor seen = previous.find(descriptor.getName());
            // The limit is tested before the add, because the add itself raises count.
            boolean skipped = changes.count >= queueSize;
            if (seen == null) {
                changes.add(changes.added, descriptor.getName(), queueSize);
            } else if (seen.getLastModified() != descriptor.getLastModified() || seen.getLength() != descriptor.getLength()) {
                changes.add(changes.changed, descriptor.getName(), queueSize);
            } else {
                skipped = false;
            }
            if (!skipped) {
                saved.add(descriptor);
            } else if (seen != null) {
                saved.add(seen);
            }
        }
        for (String name : previous.names()) {
            if (!current.containsName(name)) {
                // A deletion that does not fit stays in the saved registry so that it is reported
                // on a later scan; one that fits is dropped from the registry here.
                if (changes.count >= queueSize) {
                    saved.add(previous.find(name));
                }
                changes.add(changes.deleted, name, queueSize);
            }
        }
        // If the write fails, the exception leaves scan and the returned changes are lost, while
        // the old registry stays as it was.
        stateFile.write(saved);
        return changes;
    }

    public synchronized void forget(String monitorName) {
        // Removes the state file named after the monitor, so its next scan treats every file as
        // added; the result of delete is ignored.
        new File(stateDirectory, monitorName).delete();
    }

    private DataFile<DescriptorRegistry> stateFile(String monitorName) {
        return new ComponentFile<DescriptorRegistry>(new FileSource(new File(stateDirectory, monitorName)), codec);
    }

    private void collect(File directory, boolean recursively, DescriptorRegistry registry) {
        File[] files = directory.listFiles();
        // listFiles returns null for a missing or unreadable directory, which leaves the registry
        // empty; the scan then reports every previously seen file as deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (recursively) {
                    collect(file, true, registry);
                }
            } else {
                // The absolute path is the key used to match files between scans and becomes the
                // File in the reported changes.
                registry.add(new RegisteredDescriptor(file.getAbsolutePath(), file.length(), file.lastModified()));
            }
        }
    }

    public static class Changes {

        public final List<File> added = new ArrayList<File>();
        public final List<File> changed = new ArrayList<File>();
        public final List<File> deleted = new ArrayList<File>();
        private int count;

        /**
         * Entries past the limit are ignored silently. With a limit of 0 nothing is ever reported,
         * and the saved registry never changes.
         */
        void add(Collection<File> files, String name, int limit) {
            if (count < limit) {
                files.add(new File(name));
                count++;
            }
        }
    }
}
