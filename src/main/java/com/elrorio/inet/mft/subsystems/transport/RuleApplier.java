/*
 * Captures an event context, a session's operation context, a file and a set of names. On execute,
 * it asks the searching service to set the file's groups, passing the context's name and the
 * session's user name. Any Exception from that call is rethrown wrapped as VfsGeneralException, so
 * callers only deal with the VFS exception type.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VfsGeneralException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.Set;

/**
 * Files a file of a session's account in the search index under the given names (the groups that may find it).
 */
public class RuleApplier {

    private final EventContext context;
    private final OperationContext operationContext;
    private final VirtualFile file;
    private final Set<String> ruleNames;
    private final SearchingService searcher;

    /**
     * Every argument must be non-null. The name set is kept by reference, so changes made to it
     * before execute are what the update sees.
     */
    public RuleApplier(EventContext context, OperationContext operationContext, VirtualFile file, Set<String> ruleNames,
                       SearchingService searcher) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(operationContext);
        this.operationContext = operationContext;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(ruleNames);
        this.ruleNames = ruleNames;
        Assert.notNull(searcher);
        this.searcher = searcher;
    }

    /**
     * Catches Exception but not Error, so Errors pass through unwrapped; each call repeats the
     * same update.
     */
    public void execute() throws BaseVfsException {
        try {
            searcher.updateFileGroups(context.getName(), operationContext.userName, file, ruleNames);
        } catch (Exception e) {
            throw new VfsGeneralException(e);
        }
    }
}
