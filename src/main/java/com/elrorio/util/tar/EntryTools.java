/*
 * Builds archive entries from the file system. entryForFile makes one entry, and entriesForFile
 * walks a directory tree depth first, adding each parent before its children.
 */
package com.elrorio.util.tar;

import com.elrorio.util.CollectionTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;

public class EntryTools {

    private EntryTools() {}

    public static Collection<Entry> entriesForFile(File file, String prefix) throws IOException {
        Collection<Entry> result = CollectionTools.newLinkedList();
        Entry entry = entryForFile(file, prefix);
        result.add(entry);
        if (file.isDirectory()) {
            // Each child's prefix is the parent entry's path, so nested names are joined with '/'.
            for (File child : file.listFiles()) {
                result.addAll(entriesForFile(child, entry.getPath()));
            }
        }
        return result;
    }

    public static Entry entryForFile(File file, String prefix) throws IOException {
        // Example: prefix "a" with file b gives "a/b", prefix "a/" gives "a/b" too, and an empty
        // prefix gives just "b".
        String path = prefix.length() == 0
            ? file.getName()
            : prefix.endsWith("/")
            ? prefix + file.getName()
            : prefix + '/' + file.getName();
        // Directories get mode 0777 and files 0666, with ids 0 and empty names. A FileEntry opens
        // its FileInputStream here, and closeInputStream on that entry releases it.
        return file.isDirectory()
            ? new DirectoryEntry(path, 0777, 0, "", 0, "", file.lastModified())
            : new FileEntry(path, 0666, 0, "", 0, "", file.lastModified(), file.length(), new FileInputStream(file));
    }
}
