/*
 * Static helpers that open virtual file trees and flatten them into sets of files for indexing.
 * openDescriptors builds a tree from an account's own descriptors, and openGroup builds one from a
 * single group. listFiles then walks each root through collectFiles and gathers the indexable
 * leaves. No instances exist.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public class FileTreeWalker {

    public static Collection<VirtualFile> listFiles(VirtualFileTree fileTree) throws Exception {
        // A set, so a file reached twice is stored once, as judged by VirtualFile equality.
        Set<VirtualFile> files = CollectionTools.newSet();
        for (VirtualFile file : fileTree.getRoots()) {
            collectFiles(file, fileTree, files);
        }
        return files;
    }

    public static void collectFiles(VirtualFile directory, VirtualFileTree fileTree,
        Collection<VirtualFile> fileList) throws Exception {
        for (FileInfo info : fileTree.listDirectory(directory.getPath())) {
            // Skips the current- and parent-directory entries a listing may contain; following
            // them would recurse without end.
            if (PathUtils.currentDir().equals(info.getName()) || PathUtils.parentDirName().equals(info.getName())) {
                continue;
            }
            VirtualFile file = fileTree.getFile(directory.resolve(info.getName()).getPath());
            // A non-indexable entry is skipped together with everything beneath it.
            if (!file.isIndexable()) {
                continue;
            }
            // Writable entries are descended into as directories; every other indexable entry is
            // collected as a file.
            if (file.isWritable()) {
                collectFiles(file, fileTree, fileList);
            } else {
                fileList.add(file);
            }
        }
    }

    public static VirtualFileTree openDescriptors(String login, VirtualFileDescriptor[] descriptors,
        VirtualFileSystemFactory vfsFactory) throws Exception {
        // Opens the account's descriptors under its login, with no groups attached.
        return vfsFactory.create(descriptors, Collections.<Group>emptyList(), login, "", "");
    }

    public static VirtualFileTree openGroup(Group group, VirtualFileSystemFactory vfsFactory) throws Exception {
        // Opens a tree holding only the given group, with no account descriptors.
        return vfsFactory.create(
            new VirtualFileDescriptor[0], CollectionTools.list(new Group[]{group}), "", "", "");
    }

    private FileTreeWalker() {
    }
}
