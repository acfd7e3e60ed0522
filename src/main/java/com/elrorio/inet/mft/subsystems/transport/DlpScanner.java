/*
 * Checks one virtual file against the data-loss-prevention entries attached to it and blocks the
 * operation when a matching rule denies access. scan first pairs each enabled entry on the file
 * with the rule the DlpService resolves for the current domain, then evaluates the pairs in that
 * order. FILE_NAME rules are regex-matched against the file name, and other scopes run a content
 * search through the SearchingService on indexable files only. Each match posts a
 * DlpRuleMatchedEvent, and a denying match throws NamedPathException with the rule's name. A file
 * not yet visible to the search raises VfsLockException after being sent for indexing.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.DlpRule;
import com.elrorio.inet.mft.events.DlpRuleMatchedEvent;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.inet.vfs.DlpVirtualFile;
import com.elrorio.inet.vfs.NamedPathException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsGeneralException;
import com.elrorio.inet.vfs.VfsLockException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.MatcherFactory;

import java.util.List;

public class DlpScanner {

    private final EventContext context;
    private final OperationContext folder;
    private final VirtualFile file;

    private final DlpService dlpRuleSet;
    private final SearchingService searcher;

    /**
     * Rebuilt by collectEntries on every scan, so a scanner reused for a second scan re-resolves
     * rules and never keeps stale pairs.
     */
    private List<DlpRuleAccess> pendingRules;
    private final static MatcherFactory matcherFactory = new JDKMatcherFactory(2);

    public DlpScanner(EventContext context, OperationContext folder, VirtualFile file, DlpService dlpRules, SearchingService searcher) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(folder);
        this.folder = folder;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(dlpRules);
        this.dlpRuleSet = dlpRules;
        Assert.notNull(searcher);
        this.searcher = searcher;
    }

    /**
     * Collection must finish before evaluation because applyRules iterates pendingRules, which
     * initialize creates.
     */
    public void scan() throws BaseVfsException {
        initialize();

        try {
            applyRules();
        } catch (VfsLockException e) {
            // Submits the file for indexing before the lock exception leaves scan, so the caller
            // still sees the VfsLockException.
            releaseLimit();
            throw e;
        }
    }

    private void initialize() {
        collectEntries();
    }

    private void collectEntries() {
        // The shared flag is read once before the loop; when true only the first entry is
        // collected, and a change during the loop has no effect.
        boolean breakLoop = TransportFileSystem.continueDispatch;
        pendingRules = CollectionTools.newLinkedList();
        // The file must be a DlpVirtualFile; any other VirtualFile fails this cast with
        // ClassCastException.
        for (DataLossPrevention.Entry entry : ((DlpVirtualFile) file).getDataLossPrevention().getEntries()) {
            collectEntry(entry);
            if (breakLoop) {
                break;
            }
        }
    }

    private void applyRules() throws BaseVfsException {
        // Same single-read flag as in collectEntries: when true only the first pending rule is
        // evaluated.
        boolean breakLoop = TransportFileSystem.continueDispatch;
        for (DlpRuleAccess rule : pendingRules) {
            evaluateRule(rule);
            if (breakLoop) {
                break;
            }
        }
    }

    private void collectEntry(DataLossPrevention.Entry entry) {
        // Disabled entries are skipped before rule lookup, so they cost no DlpService call.
        if (!entry.isEnabled()) {
            return;
        }

        DlpRule rule = findRule(entry);
        // An entry whose rule name the domain does not define is dropped silently rather than
        // failing the scan.
        if (null != rule) {
            pendingRules.add(new DlpRuleAccess(rule, entry));
        }
    }

    private DlpRule findRule(DataLossPrevention.Entry entry) {
        return dlpRuleSet.getRule(context.getName(), entry.getRuleName());
    }

    private void evaluateRule(DlpRuleAccess rule) throws BaseVfsException {
        // A NamedPathException from checkRuleResult ends the loop in applyRules, so rules after
        // the first denying match are never evaluated.
        try {
            if (matchesRule(rule.rule)) {
                boolean allow = isAccessAllowed(rule.access);
                postMatchEvent(rule, allow);
                checkRuleResult(rule.rule, allow);
            }
        } catch (VfsException e) {
            throw e;
        } catch (Exception e) {
            throw new VfsGeneralException(e);
        }
    }

    private boolean matchesRule(DlpRule rule) throws Exception {
        // File-name rules are tested before the indexability check, so they still apply to files
        // whose content cannot be searched.
        if (rule.getScope() == DlpRule.Scope.FILE_NAME) {
            return matchesFileName(rule);
        }

        if (!file.isIndexable()) {
            return false;
        }

        // Runs only for content rules, so the visibility check and indexing request never happen
        // when the file can be matched by name alone.
        enforceLimit();
        return matchesContent(rule);
    }

    private void enforceLimit() throws Exception {
        if (isLimitExceeded()) {
            throw new VfsLockException();
        }
    }

    private boolean isLimitExceeded() throws Exception {
        // The limit counts as exceeded when the search service reports that this domain's user
        // cannot yet see the file.
        return !searcher.isVisibleTo(context.getName(), folder.userName, file);
    }

    private void releaseLimit() {
        searcher.indexFile(context, folder.userName, file);
    }

    private boolean matchesFileName(DlpRule rule) throws Exception {
        // The expression is compiled on every call through the shared static factory; the whole
        // file name must match, per Matcher.matches.
        return matcherFactory.create(rule.getExpression()).matches(file.getName());
    }

    private boolean matchesContent(DlpRule rule) throws Exception {
        return searcher.isSearchMatch(context.getName(), folder.userName, file.getPath(), rule.getExpression());
    }

    private boolean isAccessAllowed(DataLossPrevention.Access access) {
        // ALLOW_ALL gives true; DENY_AD_HOC gives true unless the operation context is ad hoc;
        // every other value gives false. For example, DENY_AD_HOC with folder.adHoc true yields
        // false.
        return
                access == DataLossPrevention.Access.ALLOW_ALL ? true :
                access != DataLossPrevention.Access.DENY_AD_HOC ? false :
                !folder.adHoc;
    }

    private void postMatchEvent(DlpRuleAccess rule, boolean allow) {
        // Posted before checkRuleResult, so a match is reported even when it then blocks the
        // operation.
        context.post(new DlpRuleMatchedEvent(
                context.getName(),
                folder.localAddress,
                folder.remoteAddress,
                folder.userName,
                file,
                rule.rule.getName(),
                allow));
    }

    private void checkRuleResult(DlpRule rule, boolean allow) throws NamedPathException {
        if (!allow) {
            throw new NamedPathException(rule.getName());
        }
    }
}
