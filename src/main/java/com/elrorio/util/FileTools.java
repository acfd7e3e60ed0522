package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Static helpers for files and directories of the local file system.
 */
public final class FileTools
{
    private FileTools()
    {
    }

    /**
     * Creates the directory with its missing parents.
     * @return the directory
     * @throws IOException where it cannot be created or a file stands in its place
     */
    public static File createDirectory(File directory) throws IOException
    {
        Assert.notNull(directory);
        if (!directory.isDirectory() && !directory.mkdirs() && !directory.isDirectory()) {
            throw new IOException("cannot create directory " + directory);
        }
        return directory;
    }

    public static File createDirectory(String path) throws IOException
    {
        Assert.notNull(path);
        return createDirectory(new File(path));
    }

    /**
     * Deletes a file or a directory; a directory that is not empty only when recursive.
     * @return whether the file no longer exists
     */
    public static boolean delete(File file, boolean recursive)
    {
        Assert.notNull(file);
        if (recursive && file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child, true);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Deletes a file.
     * @throws IOException where it cannot be deleted
     */
    public static void deleteFile(File file) throws IOException
    {
        if (!delete(file, false)) {
            throw new IOException("cannot delete " + file);
        }
    }

    /**
     * Renames (moves) a file.
     * @throws IOException where it cannot be renamed
     */
    public static void renameFile(File source, File target) throws IOException
    {
        Assert.notNull(source);
        Assert.notNull(target);
        if (!source.renameTo(target)) {
            throw new IOException("cannot rename " + source + " to " + target);
        }
    }

    /**
     * Deletes everything inside the directory and keeps the directory.
     * @throws java.io.UncheckedIOException where something cannot be deleted
     */
    public static void clearDirectory(File directory)
    {
        Assert.notNull(directory);
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!delete(child, true)) {
                throw new java.io.UncheckedIOException(new IOException("cannot delete " + child));
            }
        }
    }

    /**
     * Relative path (with '/' separators) from the root to the directory that holds the file.
     */
    public static String getRelativePath(File root, File file) throws IOException
    {
        return getRelativePath(root, file, true);
    }

    /**
     * Relative path (with '/' separators, without leading or trailing separator) from the root to the file, or to the
     * directory that holds it; empty where it is the root itself.
     * @throws IllegalArgumentException where the file is not inside the root
     * @throws IOException where a canonical path cannot be found
     */
    public static String getRelativePath(File root, File file, boolean parentOfFile) throws IOException
    {
        Assert.notNull(root);
        Assert.notNull(file);
        String rootPath = root.getCanonicalPath();
        File target = parentOfFile ? file.getAbsoluteFile().getParentFile() : file.getAbsoluteFile();
        String path = target == null ? "" : target.getCanonicalPath();
        if (path.equals(rootPath)) {
            return "";
        }
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        Assert.isTrue(path.startsWith(prefix), file + " is not in " + root);
        return path.substring(prefix.length()).replace(File.separatorChar, '/');
    }

    /**
     * @return the last name of a path with '/' or '\' separators (ignoring a trailing separator)
     */
    public static String getDirectoryName(String path)
    {
        Assert.notNull(path);
        String trimmed = path;
        while (trimmed.length() > 1 && (trimmed.endsWith("/") || trimmed.endsWith("\\"))) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        int index = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
        return index >= 0 && trimmed.length() > 1 ? trimmed.substring(index + 1) : trimmed;
    }

    /**
     * @return the paths (String) of all files below the directory, in all its subdirectories
     */
    public static Vector listFiles(File directory)
    {
        Vector<String> result = new Vector<String>();
        collect(directory, result, false);
        return result;
    }

    /**
     * @return the paths (String) of the empty directories below the directory
     */
    public static Vector getEmptyDirList(File directory)
    {
        Vector<String> result = new Vector<String>();
        collect(directory, result, true);
        return result;
    }

    private static void collect(File directory, Vector<String> result, boolean emptyDirectories)
    {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                String[] names = child.list();
                if (emptyDirectories && names != null && names.length == 0) {
                    result.add(child.getPath());
                }
                collect(child, result, emptyDirectories);
            } else if (!emptyDirectories) {
                result.add(child.getPath());
            }
        }
    }

    /**
     * Reads the last lines of a file.
     * @param lines number of lines
     * @param lineEnd bytes that end a line
     * @return the bytes of the last lines (with their line ends)
     */
    public static byte[] getTail(String path, int lines, byte[] lineEnd) throws IOException
    {
        Assert.greaterOrEqual(lines, 0L, "negative line count");
        Assert.greater(lineEnd.length, 0L, "empty line end");
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            long length = file.length();
            long searchEnd = endsAt(file, length - lineEnd.length, lineEnd) ? length - lineEnd.length : length;
            long start = lines == 0 ? length : 0;
            int found = 0;
            for (long position = searchEnd - lineEnd.length; lines > 0 && position >= 0; position--) {
                if (endsAt(file, position, lineEnd) && ++found == lines) {
                    start = position + lineEnd.length;
                    break;
                }
            }
            byte[] result = new byte[(int) (length - start)];
            file.seek(start);
            file.readFully(result);
            return result;
        } finally {
            file.close();
        }
    }

    private static boolean endsAt(RandomAccessFile file, long position, byte[] bytes) throws IOException
    {
        if (position < 0 || position + bytes.length > file.length()) {
            return false;
        }
        file.seek(position);
        for (byte b : bytes) {
            if (file.read() != (b & 0xFF)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the characters that are not allowed in file names.
     */
    public static String normalizeFilename(String name, char replacement)
    {
        Assert.notNull(name);
        StringBuilder result = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            result.append(c < 32 || "\\/:*?\"<>|".indexOf(c) >= 0 ? replacement : c);
        }
        return result.toString();
    }
}
