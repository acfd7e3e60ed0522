/*
 * Runnable that decides which virtual file tree a file belongs to for an account, then hands the
 * affected files to the service index. resolveMounts opens the account's own resource tree and one
 * tree per group, picks one, and records a QueryVisitor in result (a FileReference for the own
 * tree, a PathQuery for a group) plus the chosen tree in matchedDescriptor. collectTargets then
 * chooses the files to index, and run passes result and targets to service.index.addAll. The steps
 * share state only through mutable fields, so they must run in that order. Any Throwable is caught
 * and logged.
 */
package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.subsystems.VirtualFileSystemFactory;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemLockException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class SearchTask implements Runnable {

    //////////////////////////////////////////////////////////////////////////////
    // Variables
    //////////////////////////////////////////////////////////////////////////////

    final SearchingService service;
    private final EventContext context;
    private final Account account;
    private final VirtualFile file;
    private final VirtualFileSystemFactory indexer;

    /**
     * Set by loadResources; null means the account has no resources of its own.
     */
    private VirtualFileTree descriptor;
    /**
     * Rebuilt by loadGroups on every run; non-empty only if at least one group tree was opened.
     */
    private List<GroupMount> groupMounts;

    /**
     * result and matchedDescriptor are set together by one of the selection methods and read by
     * collectTargets and run.
     */
    private QueryVisitor result;
    private VirtualFileTree matchedDescriptor;
    private Collection<VirtualFile> targets;

    //////////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////////

    public SearchTask(SearchingService service, EventContext context, Account account, VirtualFile file, VirtualFileSystemFactory indexer) {

        this.service = service;

        Assert.notNull(context);
        this.context = context;

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        Assert.notNull(indexer);
        this.indexer = indexer;
    }

    public void run() {

        logStart();
        try {
            resolveMounts();
            collectTargets();
            // Reached only if both earlier steps succeeded; otherwise the catch logs the failure
            // and nothing is added to the index.
            service.index.addAll(result, targets);
        } catch (Throwable e) {
            logFailure(e);
        }
    }

    private void resolveMounts() throws Exception {
        // When singleMatch is false, the first applicable branch decides and returns. Own tree
        // plus groups calls selectRootMount, own tree alone calls useOwnDescriptor, and groups
        // alone calls selectGroupMount.
        boolean singleMatch = SearchingService.singleMatch;
        loadResources();
        loadGroups();
        if (descriptor != null && !groupMounts.isEmpty()) {
            selectRootMount();
            if (!singleMatch) {
                return;
            }
        }
        if (descriptor != null) {
            useOwnDescriptor();
            if (!singleMatch) {
                return;
            }
        }
        if (!groupMounts.isEmpty()) {
            selectGroupMount();
            if (!singleMatch) {
                return;
            }
        }
        // An account with neither resources nor groups has no tree to resolve, so the task fails
        // here and run logs it.
        throw new Exception(strings[2]);
    }

    private void collectTargets() throws Exception {
        // A writable file expands to whatever FileTreeWalker.listFiles returns for the matched
        // tree; otherwise only this single file is indexed.
        targets = file.isWritable() ? FileTreeWalker.listFiles(matchedDescriptor) : CollectionTools.list(new VirtualFile[]{file});
    }

    private void loadResources() throws Exception {
        VirtualFileDescriptor[] resources = account.getResources();
        // An empty resource array yields null rather than an empty tree, which resolveMounts
        // treats as having no own tree.
        descriptor = resources.length != 0 ? FileTreeWalker.openDescriptors(account.getLogin(), resources, indexer) : null;
    }

    private void loadGroups() throws Exception {
        boolean singleMatch = SearchingService.singleMatch;

        // A new list on every call keeps groups from an earlier run from leaking in.
        groupMounts = new LinkedList<GroupMount>();
        if (!account.isMemberOfAnyGroup()) {
            return;
        }
        for (String name : account.getGroups()) {
            // Each group is fetched by posting a GroupRequest to the event context. A failure
            // while fetching or opening any group aborts the whole task through run's catch.
            Group group = context.post(new GroupRequest(name)).getGroup();
            GroupMount groupMount = new GroupMount(name, FileTreeWalker.openGroup(group, indexer));
            groupMounts.add(groupMount);
            // With singleMatch set, only the first group listed for the account is loaded.
            if (singleMatch) {
                break;
            }
        }
    }

    // Chooses between the account's own tree and the group trees by the longest resolved path.
    private void selectRootMount() {
        boolean singleMatch = SearchingService.singleMatch;

        String parentPath = PathUtils.parentPath(file.getPath());

        // Each tree is measured by the length of the path it resolves for the file's parent
        // folder.
        String path = relativePath(parentPath, descriptor);
        GroupMount groupMount = groupMounts.get(0);
        String groupPath = relativePath(parentPath, groupMount.descriptor);

        for (GroupMount candidate : groupMounts) {
            String rel = relativePath(parentPath, candidate.descriptor);
            // The strict comparison keeps the earliest group on ties. The first group is compared
            // with itself, which never replaces it.
            if (rel.length() > groupPath.length()) {
                groupMount = candidate;
                groupPath = rel;
            }
            if (singleMatch) {
                break;
            }
        }
        // Example: if the own tree resolves the folder to "/a/b" (length 4) and the best group to
        // "/a" (length 2), 4 > 2 and the account's own tree wins. Equal lengths go to the group.
        if (path.length() > groupPath.length()) {
            result = new FileReference(context.getName(), account.getLogin());
            matchedDescriptor = descriptor;
            if (!singleMatch) {
                return;
            }
        }
        // The PathQuery is keyed by the winning group's name, and the files to index come from
        // that group's tree.
        result = new PathQuery(context.getName(), groupMount.groupName);
        matchedDescriptor = groupMount.descriptor;
    }

    private void useOwnDescriptor() {
        // With no group trees, the account's own tree is used without comparing paths.
        result = new FileReference(context.getName(), account.getLogin());
        matchedDescriptor = descriptor;
    }

    private void selectGroupMount() {
        boolean singleMatch = SearchingService.singleMatch;

        String parentPath = PathUtils.parentPath(file.getPath());
        GroupMount groupMount = groupMounts.get(0);
        String groupPath = relativePath(parentPath, groupMount.descriptor);
        // Same longest-path selection as selectRootMount, without the own tree as a rival; on
        // equal lengths the first group is kept.
        for (GroupMount candidate : groupMounts) {
            String rel = relativePath(parentPath, candidate.descriptor);
            if (rel.length() > groupPath.length()) {
                groupMount = candidate;
                groupPath = rel;
            }
            if (singleMatch) {
                break;
            }
        }
        result = new PathQuery(context.getName(), groupMount.groupName);
        matchedDescriptor = groupMount.descriptor;
    }

    private String relativePath(String parentPath, VirtualFileTree descriptor) {
        try {
            // Returns the path as the tree resolves it; only its length is used by the callers.
            return descriptor.getFile(parentPath).getPath();
        } catch (FileSystemLockException e) {
            // A lock failure yields an empty path of length 0, which loses every comparison. Other
            // exceptions propagate and abort the task.
            return "";
        }
    }

    private void logStart() {
        if (!service.log.isLoggable(Level.FINE)) {
            return;
        }
        // The FINE message carries the file path, the account login and the context name.
        service.log.log(Level.FINE, String.format(strings[0], file.getPath(), account.getLogin(), context.getName()));
    }

    private void logFailure(Throwable e) {
        if (!service.log.isLoggable(Level.WARNING)) {
            return;
        }
        // The WARNING message carries the same three values as the start message, plus the
        // throwable.
        service.log.log(Level.WARNING, String.format(strings[1], file.getPath(), account.getLogin(), context.getName()), e);
    }

    private static final String[] strings = {
            /* 0 */ decode(decodeChars("")),
            /* 1 */ decode(decodeChars("")),
            /* 2 */ decode(decodeChars(""))
    };

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 80);
        }
        return chars;
    }

    /**
     * Picks an XOR key from the character's position modulo five and writes the result back into
     * the given array before interning it.
     */
    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            char key = 80;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
