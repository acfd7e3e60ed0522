/*
 * Builds a VirtualFileSystem for a login from virtual file descriptors and groups, passing the
 * shared event context and the file rules switch through to it. Any exception raised while
 * building is wrapped in FileSystemCreationException, so callers handle only one checked type.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.Collection;

/**
 * Opens the virtual file trees of a domain's accounts; with {@code fileRules} the files apply the domain's file
 * operation rules and fire its file events.
 */
public class DefaultVirtualFileSystemFactory implements VirtualFileSystemFactory {

    private final EventContext context;
    private final boolean fileRules;

    public DefaultVirtualFileSystemFactory(EventContext context) {
        // File rules are on unless the two-argument constructor turns them off.
        this(context, true);
    }

    public DefaultVirtualFileSystemFactory(EventContext context, boolean fileRules) {
        Assert.notNull(context);
        this.context = context;
        this.fileRules = fileRules;
    }

    public VirtualFileTree createFileSystem(Account account, String password, Collection<Group> groups, String sessionId) throws FileSystemCreationException {
        // Takes the descriptors and the login from the account; only the password, groups and
        // session id come from the caller.
        return create(account.getVirtualFileDescriptors(), groups, account.getLogin(), password, sessionId);
    }

    public VirtualFileTree create(VirtualFileDescriptor[] descriptors, Collection<Group> groups, String login, String password, String sessionId) throws FileSystemCreationException {
        try {
            // Builds a new file system on every call; nothing is cached between sessions.
            return new VirtualFileSystem(context, descriptors, groups, login, password, sessionId, fileRules);
        } catch (Exception e) {
            throw new FileSystemCreationException(e);
        }
    }
}
