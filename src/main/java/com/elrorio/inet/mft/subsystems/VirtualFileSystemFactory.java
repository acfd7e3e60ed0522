package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileTree;

import java.util.Collection;

/**
 * Opens the virtual file tree of an account (its own folders and those of its groups).
 */
public interface VirtualFileSystemFactory {

    VirtualFileTree createFileSystem(Account account, String password, Collection<Group> groups, String sessionId) throws FileSystemCreationException;

    VirtualFileTree create(VirtualFileDescriptor[] descriptors, Collection<Group> groups, String login, String password, String sessionId) throws FileSystemCreationException;
}
