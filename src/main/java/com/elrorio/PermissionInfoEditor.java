package com.elrorio;

import com.elrorio.util.Assert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Copies, moves and deletes files and directories of the local file system and tells its listeners of each file
 * deleted, copied or renamed. With the age filter, deleting leaves files that are not older than the maximum age.
 */
public class PermissionInfoEditor {

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    private static final int BUFFER_SIZE = 16384;

    private final Vector<FileEventListener> listeners = new Vector<FileEventListener>();
    private boolean ageFilterEnabled;
    private int maxAgeDays;

    public void addListener(FileEventListener listener) {
        Assert.notNull(listener);
        listeners.add(listener);
    }

    public void removeListener(FileEventListener listener) {
        listeners.remove(listener);
    }

    public void setAgeFilterEnabled(boolean enabled) {
        this.ageFilterEnabled = enabled;
    }

    public void setMaxAgeDays(int days) {
        Assert.greaterOrEqual(days, 0L, "negative age");
        this.maxAgeDays = days;
    }

    /**
     * Copies a file; a target that is a directory receives the file under its own name.
     */
    public void copyFile(File source, File target) throws IOException {
        Assert.notNull(source);
        Assert.notNull(target);
        if (!source.isFile()) {
            throw new IOException("not a file: " + source);
        }
        File destination = target.isDirectory() ? new File(target, source.getName()) : target;
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        destination.setLastModified(source.lastModified());
        FileCopiedEvent event = new FileCopiedEvent(this, source, destination);
        for (FileEventListener listener : listeners) {
            listener.fileCopied(event);
        }
    }

    /**
     * Copies files (and directories with their contents) into a directory.
     */
    public void copyFiles(File[] sources, File targetDirectory) throws IOException {
        Assert.notNull(sources);
        ensureDirectory(targetDirectory);
        for (File source : sources) {
            if (source.isDirectory()) {
                copyDirectory(source, targetDirectory, true);
            } else {
                copyFile(source, targetDirectory);
            }
        }
    }

    /**
     * Copies a directory into the target directory (as a directory of its name) or, where not withDirectory, only
     * its contents.
     */
    public void copyDirectory(File source, File targetDirectory, boolean withDirectory) throws IOException {
        Assert.notNull(source);
        if (!source.isDirectory()) {
            throw new IOException("not a directory: " + source);
        }
        File destination = withDirectory ? new File(targetDirectory, source.getName()) : targetDirectory;
        ensureDirectory(destination);
        File[] children = source.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                copyDirectory(child, destination, true);
            } else {
                copyFile(child, destination);
            }
        }
    }

    /**
     * Moves a file or a directory; a target that is a directory receives it under its own name. Where renaming
     * is not possible (another file system), it is copied and the source deleted.
     */
    public void move(File source, File target) throws IOException {
        Assert.notNull(source);
        Assert.notNull(target);
        if (!source.exists()) {
            throw new IOException("no such file: " + source);
        }
        File destination = target.isDirectory() ? new File(target, source.getName()) : target;
        if (source.renameTo(destination)) {
            FileRenamedEvent event = new FileRenamedEvent(this, source, destination);
            for (FileEventListener listener : listeners) {
                listener.fileRenamed(event);
            }
            return;
        }
        if (source.isDirectory()) {
            copyDirectory(source, destination, false);
        } else {
            copyFile(source, destination);
        }
        removeAll(source);
    }

    /**
     * Moves files into a directory.
     */
    public void move(File[] sources, File targetDirectory) throws IOException {
        Assert.notNull(sources);
        ensureDirectory(targetDirectory);
        for (File source : sources) {
            move(source, targetDirectory);
        }
    }

    /**
     * Deletes a file, or a directory with its contents (with the age filter: only the old files, and the
     * directories that become empty).
     */
    public void delete(File file) throws IOException {
        Assert.notNull(file);
        if (file.isDirectory()) {
            deleteContents(file);
            String[] left = file.list();
            if (left != null && left.length == 0) {
                deleteOne(file);
            }
        } else if (!ageFilterEnabled || isOld(file)) {
            deleteOne(file);
        }
    }

    /**
     * Deletes the contents of a directory and keeps the directory.
     */
    public void deleteContents(File directory) throws IOException {
        File[] children = directory.listFiles();
        if (children == null) {
            throw new IOException("not a directory: " + directory);
        }
        for (File child : children) {
            delete(child);
        }
    }

    private boolean isOld(File file) {
        return System.currentTimeMillis() - file.lastModified() > maxAgeDays * MILLIS_PER_DAY;
    }

    private void deleteOne(File file) throws IOException {
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
        MessageEvent event = new MessageEvent(this, file.getPath());
        for (FileEventListener listener : listeners) {
            listener.fileDeleted(event);
        }
    }

    private void removeAll(File file) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    removeAll(child);
                }
            }
        }
        deleteOne(file);
    }

    private static void ensureDirectory(File directory) throws IOException {
        Assert.notNull(directory);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create directory " + directory);
        }
    }
}
