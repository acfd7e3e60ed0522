/*
 * Carries out remote file operations for server connections. Each connection's limits, counters,
 * user and file tree live in an OperationContext. openConnection builds that context and loads its
 * quota limits; each later call resolves paths through the context's file tree and runs
 * permission, quota, listing and rule checks. It then acts on the VirtualFile and fires a success
 * or failure event on the shared EventContext. Stream transfers are split in three: open a stream,
 * let the caller move the bytes, then call the matching record or report method. Downloads of rule
 * files may be scanned by a DlpScanner, and recorded uploads may start a PgpUploadTask on the
 * executor.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.InputStreams;
import com.elrorio.inet.PairRequest;
import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.subsystems.DlpService;
import com.elrorio.inet.mft.subsystems.searching.SearchingService;
import com.elrorio.inet.mft.transport.events.DirectoryChangeEvent;
import com.elrorio.inet.mft.transport.events.DirectoryCreateEvent;
import com.elrorio.inet.mft.transport.events.DirectoryDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadStartedEvent;
import com.elrorio.inet.mft.transport.events.FileRenameEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.vfs.AccessRequest;
import com.elrorio.inet.vfs.AccountRequest;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.FileOperationRequest;
import com.elrorio.inet.vfs.FileRequestException;
import com.elrorio.inet.vfs.FileRequestFailure;
import com.elrorio.inet.vfs.FileSystemLockException;
import com.elrorio.inet.vfs.InvalidRequestException;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.RuleVirtualFile;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VfsSecurityException;
import com.elrorio.inet.vfs.VfsStateException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Instance fields are set once in the constructor; per-connection state is passed into every call
 * through OperationContext, and the only mutable field is the static continueDispatch shared by
 * all instances.
 */
public class TransportFileSystem implements ServerContext {

    /**
     * Bus for request posts (quota, account, access and operation-rule checks) and for every fired
     * event.
     */
    private final EventContext eventContext;
    /**
     * Placed in quota-exceeded events to identify this file system.
     */
    private final String ownerName;
    private final DlpService dlpService;
    private final SearchingService searchService;

    /**
     * Runs the tasks started for uploads whose upload rule is enabled.
     */
    private final ExecutorService executor;

    /**
     * Rejects a null for any dependency up front, so later methods can use the fields without null
     * checks.
     */
    public TransportFileSystem(EventContext eventContext, String ownerName, DlpService dlpService, SearchingService searchService, ExecutorService executor) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(ownerName);
        this.ownerName = ownerName;

        Assert.notNull(dlpService);
        this.dlpService = dlpService;

        Assert.notNull(searchService);
        this.searchService = searchService;

        Assert.notNull(executor);
        this.executor = executor;
    }

    /**
     * With an unbounded LinkedBlockingQueue, a ThreadPoolExecutor never grows past its core size,
     * so this default runs upload tasks one at a time on a single thread despite the maximum of
     * ten.
     */
    public TransportFileSystem(EventContext eventContext, String ownerName, DlpService dlpService, SearchingService searchService) {
        this(eventContext, ownerName, dlpService, searchService, new ThreadPoolExecutor(1, 10, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>()));
    }

    /**
     * Posts a PairRequest and copies its results into the new context. The first values become the
     * upload limits and the second values the download limits, with the int forms as file counts
     * and the long forms as byte counts. Any failure, including from the post, is wrapped, and no
     * context is returned.
     */
    public OperationContext openConnection(TransportAddress transportAddress, TransportAddress clientInString) throws BaseVfsException {
        OperationContext operationContext = new OperationContext(transportAddress, clientInString);
        try {
            PairRequest pR = eventContext.post(new PairRequest());
            operationContext.downloadFileLimit = pR.getSecond();
            operationContext.uploadFileLimit = pR.getFirst();
            operationContext.downloadByteLimit = pR.getSecondLong();
            operationContext.uploadByteLimit = pR.getFirstLong();
            return operationContext;
        } catch (Exception e) {
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * A FileSystemLockException from the tree is reported as InvalidRequestException rather than
     * wrapped; every other failure is wrapped.
     */
    public VirtualFile getFile(OperationContext operationContext, String path) throws BaseVfsException {
        try {
            return operationContext.fileTree.getFile(path);
        } catch (FileSystemLockException e) {
            throw new InvalidRequestException();
        } catch (Exception e) {
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Unlike getFile, a lock failure here is not singled out and is wrapped like any other
     * exception.
     */
    public VirtualFile getChildFile(OperationContext operationContext, String parentPath, String name) throws BaseVfsException {
        try {
            return operationContext.fileTree.getFile(parentPath).getChild(name);
        } catch (Exception e) {
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Resolves the path first, so a missing or locked path fails before any download check runs.
     */
    public InputStream openInputStream(OperationContext operationContext, String path, long startPos) throws BaseVfsException {
        return openDownload(operationContext, getFile(operationContext, path), startPos);
    }

    /**
     * Checks run in order: download permission and file-count quota, listing rights, then the DLP
     * scan for rule files. A failed check throws before the try block, so no start event is fired
     * for it. The started or start-failed event is fired only once the stream open has been
     * attempted.
     */
    public InputStream openDownload(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException {
        checkDownloadAllowed(operationContext, virtualFile);
        checkListingAllowed(operationContext, virtualFile);
        runAccessCheck(operationContext, virtualFile);
        try {
            InputStream is = virtualFile.openInputStream(startPos);
            fireDownloadStarted(operationContext, virtualFile);
            return is;
        } catch (Exception e) {
            fireDownloadStartFailed(operationContext, virtualFile);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Resolves the path, then goes through the same checks as openUpload.
     */
    public OutputStream openOutputStream(OperationContext operationContext, String path, long startPos) throws BaseVfsException {
        return openUpload(operationContext, getFile(operationContext, path), startPos);
    }

    /**
     * Passes startPos to the upload check, so a resumed upload (offset above zero) also needs
     * append permission. Unlike downloads, no DLP scan runs before the stream opens.
     */
    public OutputStream openUpload(OperationContext operationContext, VirtualFile virtualFile, long startPos) throws BaseVfsException {
        checkUploadAllowed(operationContext, virtualFile, startPos);
        checkListingAllowed(operationContext, virtualFile);
        try {
            OutputStream os = virtualFile.openOutputStream(startPos);
            fireUploadStarted(operationContext, virtualFile);
            return os;
        } catch (Exception e) {
            fireUploadStartFailed(operationContext, virtualFile);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * A null limit means no byte limit. The check fails only when the limit is strictly below the
     * length: with a limit of 100, a length of 100 passes and 101 fires the exceeded event and
     * then throws.
     */
    public void checkDownloadQuota(OperationContext operationContext, long length) throws VfsException {
        if (operationContext.downloadByteLimit != null && operationContext.downloadByteLimit < length) {
            fireDownloadByteLimitExceeded(operationContext);
            throw new VfsStateException();
        }
    }

    /**
     * Same rule as the download check: null means unlimited, equal is allowed, and the event is
     * fired before the exception.
     */
    public void checkUploadQuota(OperationContext operationContext, long length) throws VfsException {
        if (operationContext.uploadByteLimit != null && operationContext.uploadByteLimit < length) {
            fireUploadByteLimitExceeded(operationContext);
            throw new VfsStateException();
        }
    }

    /**
     * Call after a download completes; the file and byte counters in the context grow before the
     * success event is fired.
     */
    public void recordDownload(OperationContext operationContext, VirtualFile virtualFile, long length) {
        operationContext.downloadedFiles++;
        operationContext.downloadedBytes += length;
        fireDownloadSucceeded(operationContext, virtualFile, length);
    }

    /**
     * Fires the failure event only; the context's counters are left unchanged.
     */
    public void reportDownloadFailure(OperationContext operationContext, VirtualFile virtualFile, long length) {
        fireDownloadFailed(operationContext, virtualFile, length);
    }

    /**
     * Same as recordUpload with an empty parameter map.
     */
    public void recordUploadQuiet(OperationContext operationContext, VirtualFile virtualFile, long length) {
        recordUpload(operationContext, virtualFile, length, Collections.<String, Object>emptyMap());
    }

    /**
     * Counters are updated first, whatever happens next. If the file's upload rule is enabled, an
     * upload task is started. The success event then fires only when continueDispatch is true, so
     * with it false a rule upload is recorded without a FileUploadEvent. A file with no enabled
     * rule always gets the success event.
     */
    public void recordUpload(OperationContext operationContext, VirtualFile virtualFile, long length, Map<String, Object> parameters) {
        operationContext.uploadedFiles++;
        operationContext.uploadedBytes += length;
        if (isEventEnabled(virtualFile)) {
            dispatchUploadEvent(operationContext, virtualFile, length, parameters);
            if (!continueDispatch) {
                return;
            }
        }
        fireUploadSucceeded(operationContext, virtualFile, length, parameters);
    }

    /**
     * Same as reportUploadFailure with an empty parameter map.
     */
    public void reportUploadFailureQuiet(OperationContext operationContext, VirtualFile virtualFile, long length) {
        reportUploadFailure(operationContext, virtualFile, length, Collections.<String, Object>emptyMap());
    }

    /**
     * Fires the failure event only; upload counters are not changed.
     */
    public void reportUploadFailure(OperationContext operationContext, VirtualFile virtualFile, long length, Map<String, Object> parameters) {
        fireUploadFailed(operationContext, virtualFile, length, parameters);
    }

    /**
     * Runs the upload checks with offset zero, so append permission is not needed. It then opens
     * the output stream at offset zero and closes it at once. No upload events are fired and no
     * counters change.
     */
    public void createFile(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException {
        checkUploadAllowed(operationContext, virtualFile, 0L);
        checkListingAllowed(operationContext, virtualFile);
        try {
            OutputStream os = virtualFile.openOutputStream(0L);
            IOTools.close(os);
        } catch (Exception e) {
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Delegates to createFile, with the same checks and stream open.
     */
    public void touchFile(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException {
        createFile(operationContext, virtualFile);
    }

    /**
     * checkIsFile rejects entries whose isWritable returns true. A SecurityException becomes a
     * plain VfsException with no event. Any other failure fires the delete-failed event before
     * being wrapped.
     */
    public void deleteFile(OperationContext operationContext, String path) throws BaseVfsException {
        VirtualFile virtualFile = getFile(operationContext, path);
        checkIsFile(virtualFile);

        try {
            virtualFile.setSecured(false);
            fireFileDeleted(operationContext, virtualFile);
        } catch (SecurityException e) {
            throw new VfsException();
        } catch (Exception e) {
            fireFileDeleteFailed(operationContext, virtualFile);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Reads from offset zero through InputStreams.readFully; any failure, including a failed path
     * lookup, is passed through BaseVfsException.wrap.
     */
    public byte[] readBytes(OperationContext operationContext, String path) throws BaseVfsException {
        try {
            InputStream bs = getFile(operationContext, path).openInputStream(0L);
            return InputStreams.readFully(bs);
        } catch (Exception e) {
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * checkDeletable posts a FileOperationRequest with directory scope, so a directory operation
     * rule can veto the call. As elsewhere, a SecurityException skips the failure event while
     * other errors fire it.
     */
    public void createDirectory(OperationContext operationContext, String path) throws BaseVfsException {
        VirtualFile virtualFile = getFile(operationContext, path);
        checkDeletable(virtualFile);

        try {
            virtualFile.delete();
            fireDirectoryCreated(operationContext, virtualFile);
        } catch (SecurityException e) {
            throw new VfsException();
        } catch (Exception e) {
            fireDirectoryCreateFailed(operationContext, virtualFile);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * checkIsDirectory rejects entries whose isWritable returns false. The recursive flag is
     * passed straight on to the file.
     */
    public void removeDirectory(OperationContext operationContext, String path, boolean recursive) throws BaseVfsException {
        VirtualFile virtualFile = getFile(operationContext, path);
        checkIsDirectory(virtualFile);

        try {
            virtualFile.setSecured(recursive);
            fireDirectoryDeleted(operationContext, virtualFile);
        } catch (SecurityException e) {
            throw new VfsException();
        } catch (Exception e) {
            fireDirectoryDeleteFailed(operationContext, virtualFile);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Resolves the path, then lists through listDirectory with its checks.
     */
    public Collection<FileInfo> listFiles(OperationContext operationContext, String path) throws BaseVfsException {
        return listDirectory(operationContext, getFile(operationContext, path));
    }

    /**
     * Lists through the tree by the file's path, not through the VirtualFile itself.
     * onListSucceeded and onListFailed run around it; both are empty, so listing fires no events.
     */
    public Collection<FileInfo> listDirectory(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException {
        checkIsDirectory(virtualFile);
        checkListingAllowed(operationContext, virtualFile);
        try {
            Collection<FileInfo> fileInfos = operationContext.fileTree.listDirectory(virtualFile.getPath());
            onListSucceeded(operationContext, virtualFile);
            return fileInfos;
        } catch (Exception e) {
            onListFailed(operationContext, virtualFile);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Entries whose isWritable returns true are listed as directories. Any other entry yields a
     * one-element collection describing itself.
     */
    public Collection<FileInfo> listEntries(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException {
        return virtualFile.isWritable() ? listDirectory(operationContext, virtualFile) : statEntry(operationContext, virtualFile);
    }

    /**
     * Needs only listing rights; the result holds exactly the entry's own FileInfo.
     */
    public Collection<FileInfo> statEntry(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException {
        checkListingAllowed(operationContext, virtualFile);
        FileInfo fileInfo = virtualFile.getFileInfo();
        return CollectionTools.list(new FileInfo[]{fileInfo});
    }

    /**
     * Both paths are resolved before any check, so an unknown source or destination fails before
     * the rename rules are applied.
     */
    public void renameFile(OperationContext operationContext, String src, String dest) throws BaseVfsException {
        VirtualFile srcFile = getFile(operationContext, src);
        VirtualFile dstFile = getFile(operationContext, dest);
        checkRenameAllowed(operationContext, srcFile, dstFile);

        try {
            srcFile.copyTo(dstFile);
            fireRenamed(operationContext, srcFile, dstFile);
        } catch (Exception e) {
            fireRenameFailed(operationContext, srcFile, dstFile);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * The entry may be neither the tree's current root nor any of its roots. The directory flag is
     * read before the change, so the events fired reflect the entry's state before the call. A
     * SecurityException becomes a plain VfsException with no failure event.
     */
    public void setWritable(OperationContext operationContext, String path, boolean secured) throws BaseVfsException {
        VirtualFile file = getFile(operationContext, path);
        checkNotParent(operationContext.fileTree, file);

        boolean directory = file.isWritable();
        try {
            file.setSecured(secured);
            fireDelete(operationContext, file, directory);
        } catch (SecurityException e) {
            throw new VfsException();
        } catch (Exception e) {
            fireDeleteFailed(operationContext, file, directory);
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * No permission checks or events; failures are wrapped.
     */
    public void setModifiedTime(OperationContext operationContext, VirtualFile virtualFile, long modTime) throws BaseVfsException {
        try {
            virtualFile.truncate(modTime);
        } catch (Exception e) {
            throw BaseVfsException.wrap(e);
        }
    }

    /**
     * Resolves the path, then delegates.
     */
    public void setModifiedTimeByPath(OperationContext operationContext, String path, long modTime) throws BaseVfsException {
        setModifiedTime(operationContext, getFile(operationContext, path), modTime);
    }

    /**
     * The old root is captured before the tree is changed so the event can report both old and new
     * locations. A lock failure maps to InvalidRequestException; other failures are wrapped in a
     * new BaseVfsException rather than through wrap. There is no failure event.
     */
    public void changeDirectory(OperationContext operationContext, String path) throws BaseVfsException {
        VirtualFile virtualFile = getFile(operationContext, path);
        try {
            VirtualFile oldRoot = operationContext.fileTree.getRoot();
            operationContext.fileTree.createDirectory(path);
            fireDirectoryChanged(operationContext, oldRoot, virtualFile);
        } catch (FileSystemLockException e) {
            throw new InvalidRequestException();
        } catch (Exception e) {
            throw new BaseVfsException(e);
        }
    }

    /**
     * Resolves the path, then hands the file, rule names and search service to a RuleApplier and
     * runs it at once.
     */
    public void applyRules(OperationContext operationContext, String path, Set<String> ruleNames) throws BaseVfsException {
        VirtualFile virtualFile = getFile(operationContext, path);
        new RuleApplier(eventContext, operationContext, virtualFile, ruleNames, searchService).execute();
    }

    @Override
    public String toString() {
        // Interleaves the stored labels with the field values, taking label indexes in the order
        // 2, 4, 3, 1, 0. The quote after ownerName and the closing brace are appended as literal
        // characters.
        final StringBuilder sb = new StringBuilder(encodedStrings[2]);
        sb.append(eventContext);
        sb.append(encodedStrings[4]);
        sb.append(ownerName);
        sb.append('\'');
        sb.append(encodedStrings[3]);
        sb.append(dlpService);
        sb.append(encodedStrings[1]);
        sb.append(searchService);
        sb.append(encodedStrings[0]);
        sb.append(executor);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Order matters. The entry's download permission is checked first, so a forbidden file never
     * fires a quota event. The connection's file-count quota comes next, and its exceeded event
     * fires before the exception. The AccountRequest is posted last, and any failure from it
     * becomes a plain VfsException.
     */
    private void checkDownloadAllowed(OperationContext operationContext, VirtualFile virtualFile) throws VfsException {
        if (!virtualFile.getAccessPermissions().isFileDownloadingAllowed()) {
            throw new VfsException();
        }
        if (!operationContext.canDownload()) {
            fireDownloadLimitExceeded(operationContext);
            throw new VfsException();
        }
        try {
            eventContext.post(new AccountRequest(operationContext.user, virtualFile));
        } catch (Exception e) {
            throw new VfsException();
        }
    }

    /**
     * The append check applies only when resumeOffset is positive. After permissions and the
     * file-count quota, an AccessRequest is posted. A FileRequestFailure from it maps to
     * VfsSecurityException and any other exception to VfsStateException, so callers can tell a
     * denial from a failed check.
     */
    private void checkUploadAllowed(OperationContext operationContext, VirtualFile virtualFile, long resumeOffset) throws VfsException {
        if (!virtualFile.getAccessPermissions().isFileUploadingAllowed()) {
            throw new VfsException();
        }
        if (resumeOffset > 0L && !virtualFile.getAccessPermissions().isFileAppendingAllowed()) {
            throw new VfsException();
        }
        if (!operationContext.canUpload()) {
            fireUploadLimitExceeded(operationContext);
            throw new VfsException();
        }
        try {
            eventContext.post(new AccessRequest(operationContext.user, virtualFile));
        } catch (FileRequestFailure fileRequestFailure) {
            throw new VfsSecurityException();
        } catch (Exception e) {
            throw new VfsStateException();
        }
    }

    /**
     * Rejects the tree's current root, then any of the tree's roots through checkNotContained.
     */
    private void checkNotParent(VirtualFileTree virtualFileTree, VirtualFile virtualFile) throws VfsException {
        if (virtualFileTree.getRoot().equals(virtualFile)) {
            throw new VfsException();
        }
        checkNotContained(virtualFileTree, virtualFile);
    }

    /**
     * Posts the operation-rule check with directory scope.
     */
    private void checkDeletable(VirtualFile virtualFile) throws BaseVfsException {
        checkOperationRule(virtualFile, true);
    }

    private void checkIsFile(VirtualFile virtualFile) throws InvalidRequestException {
        if (virtualFile.isWritable()) {
            throw new InvalidRequestException();
        }
    }

    private void checkIsDirectory(VirtualFile virtualFile) throws InvalidRequestException {
        if (!virtualFile.isWritable()) {
            throw new InvalidRequestException();
        }
    }

    /**
     * A secured entry is visible only when the context has both the secure and the secureData flag
     * set; either one false rejects it. Unsecured entries always pass.
     */
    private void checkListingAllowed(OperationContext operationContext, VirtualFile virtualFile) throws VfsException {
        if (virtualFile.isSecured() && (!operationContext.secure || !operationContext.secureData)) {
            throw new VfsException();
        }
    }

    /**
     * Both entries need rename permission. When the parent paths differ, for example /a/x to /b/y
     * with parents /a and /b, the source also needs download permission and the destination upload
     * permission. Then the source may not be one of the tree's roots. Last, the destination's
     * operation rule is checked, with directory scope when the source's isWritable is true.
     */
    private void checkRenameAllowed(OperationContext operationContext, VirtualFile srcFile, VirtualFile dstFile) throws VfsException {
        if (!srcFile.getAccessPermissions().isFileRenamingAllowed() || !dstFile.getAccessPermissions().isFileRenamingAllowed()) {
            throw new VfsException();
        }
        String srcParentPath = PathUtils.parentPath(srcFile.getPath());
        String dstParentPath = PathUtils.parentPath(dstFile.getPath());
        if (!srcParentPath.equals(dstParentPath)) {
            if (!srcFile.getAccessPermissions().isFileDownloadingAllowed()) {
                throw new VfsException();
            }
            if (!dstFile.getAccessPermissions().isFileUploadingAllowed()) {
                throw new VfsException();
            }
        }

        checkNotContained(operationContext.fileTree, srcFile);
        checkOperationRule(dstFile, srcFile.isWritable());
    }

    /**
     * Only rule files whose download rule is enabled are scanned; any other VirtualFile passes
     * without a scan. Errors from scan propagate to openDownload's caller.
     */
    private void runAccessCheck(OperationContext operationContext, VirtualFile virtualFile) throws BaseVfsException {
        if (virtualFile instanceof RuleVirtualFile && ((RuleVirtualFile) virtualFile).getDownloadRule().isEnabled()) {
            new DlpScanner(eventContext, operationContext, virtualFile, dlpService, searchService).scan();
        }
    }

    /**
     * A FileRequestException from the rule post means a rule refused, and maps to
     * VfsSecurityException; any other failure maps to VfsException.
     */
    private void checkOperationRule(VirtualFile virtualFile, boolean forDirectory) throws VfsException {
        try {
            FileOperationRule.Scope scope = forDirectory ? FileOperationRule.Scope.Directory : FileOperationRule.Scope.File;
            eventContext.post(new FileOperationRequest(virtualFile, scope));
        } catch (FileRequestException e) {
            throw new VfsSecurityException();
        } catch (Exception e) {
            throw new VfsException();
        }
    }

    /**
     * Each fire method below builds an event from the context's addresses, connection id and user,
     * plus a success flag, and fires it at once.
     */
    private void fireDownloadStarted(OperationContext operationContext, VirtualFile virtualFile) {
        new FileDownloadStartedEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, true).fire();
    }

    private void fireDownloadStartFailed(OperationContext operationContext, VirtualFile virtualFile) {
        new FileDownloadStartedEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, false).fire();
    }

    private void fireDownloadSucceeded(OperationContext operationContext, VirtualFile virtualFile, long byteCount) {
        new FileDownloadEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, byteCount, true).fire();
    }

    private void fireDownloadFailed(OperationContext operationContext, VirtualFile virtualFile, long byteCount) {
        new FileDownloadEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, byteCount, false).fire();
    }

    private void fireUploadSucceeded(OperationContext operationContext, VirtualFile virtualFile, long byteCount, Map<String, Object> parameters) {
        new FileUploadEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, byteCount, parameters, true).fire();
    }

    private void fireUploadFailed(OperationContext operationContext, VirtualFile virtualFile, long byteCount, Map<String, Object> parameters) {
        new FileUploadEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, byteCount, parameters, false).fire();
    }

    private void fireUploadStarted(OperationContext operationContext, VirtualFile virtualFile) {
        new FileUploadStartedEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, true).fire();
    }

    private void fireUploadStartFailed(OperationContext operationContext, VirtualFile virtualFile) {
        new FileUploadStartedEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, false).fire();
    }

    private void fireDirectoryCreated(OperationContext operationContext, VirtualFile virtualFile) {
        new DirectoryCreateEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, true).fire();
    }

    private void fireDirectoryCreateFailed(OperationContext operationContext, VirtualFile virtualFile) {
        new DirectoryCreateEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, false).fire();
    }

    /**
     * Directory entries fire the directory event first and go on to the file event only when
     * continueDispatch is true. With it true, a directory gets both events; a plain file always
     * gets just the file event.
     */
    private void fireDelete(OperationContext operationContext, VirtualFile virtualFile, boolean directory) {
        if (directory) {
            fireDirectoryDeleted(operationContext, virtualFile);
            if (!continueDispatch) {
                return;
            }
        }
        fireFileDeleted(operationContext, virtualFile);
    }

    /**
     * Uses the same dispatch rule as fireDelete, with failure events.
     */
    private void fireDeleteFailed(OperationContext operationContext, VirtualFile virtualFile, boolean directory) {
        if (directory) {
            fireDirectoryDeleteFailed(operationContext, virtualFile);
            if (!continueDispatch) {
                return;
            }
        }
        fireFileDeleteFailed(operationContext, virtualFile);
    }

    private void fireDirectoryDeleted(OperationContext operationContext, VirtualFile virtualFile) {
        new DirectoryDeleteEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, true).fire();
    }

    private void fireDirectoryDeleteFailed(OperationContext operationContext, VirtualFile virtualFile) {
        new DirectoryDeleteEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, false).fire();
    }

    private void fireFileDeleted(OperationContext operationContext, VirtualFile virtualFile) {
        new FileDeleteEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, true).fire();
    }

    private void fireFileDeleteFailed(OperationContext operationContext, VirtualFile virtualFile) {
        new FileDeleteEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, virtualFile, false).fire();
    }

    /**
     * Empty hook run after a successful listing.
     */
    private void onListSucceeded(OperationContext operationContext, VirtualFile virtualFile) {
    }

    /**
     * Empty hook run before a listing failure is rethrown.
     */
    private void onListFailed(OperationContext operationContext, VirtualFile virtualFile) {
    }

    private void fireRenamed(OperationContext operationContext, VirtualFile srcFile, VirtualFile dstFile) {
        new FileRenameEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, srcFile, dstFile, true).fire();
    }

    private void fireRenameFailed(OperationContext operationContext, VirtualFile srcFile, VirtualFile dstFile) {
        new FileRenameEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, srcFile, dstFile, false).fire();
    }

    /**
     * Download quota events carry the owner name and user but no connection id, unlike the upload
     * ones.
     */
    private void fireDownloadLimitExceeded(OperationContext operationContext) {
        new FileDownloadQuotaExceededEvent(eventContext, operationContext.downloadFileLimit.intValue(), ownerName, operationContext.user).fire();
    }

    /**
     * Only reached from checkDownloadQuota after the byte limit was found non-null, so the
     * unboxing has a value.
     */
    private void fireDownloadByteLimitExceeded(OperationContext operationContext) {
        new FileDownloadQuotaExceededEvent(eventContext, operationContext.downloadByteLimit.longValue(), ownerName, operationContext.user).fire();
    }

    private void fireUploadLimitExceeded(OperationContext operationContext) {
        new FileUploadQuotaExceededEvent(eventContext, operationContext.uploadFileLimit.intValue(), ownerName, operationContext.connectionId, operationContext.user).fire();
    }

    /**
     * Only reached from checkUploadQuota after the byte limit was found non-null.
     */
    private void fireUploadByteLimitExceeded(OperationContext operationContext) {
        new FileUploadQuotaExceededEvent(eventContext, operationContext.uploadByteLimit.longValue(), ownerName, operationContext.connectionId, operationContext.user).fire();
    }

    private void fireDirectoryChanged(OperationContext operationContext, VirtualFile oldRoot, VirtualFile virtualFile) {
        new DirectoryChangeEvent(eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.connectionId, operationContext.user, oldRoot, virtualFile, true).fire();
    }

    /**
     * Throws when the entry matches a tree root as decided by containsEntry.
     */
    private void checkNotContained(VirtualFileTree virtualFileTree, VirtualFile virtualFile) throws VfsException {
        if (containsEntry(virtualFileTree, virtualFile)) {
            throw new VfsException();
        }
    }

    /**
     * Compares the entry with the tree's roots by equals. When continueDispatch is true, the loop
     * stops after the first root, so only roots[0] is compared; with three roots and the entry
     * equal to roots[2], the result is then false. An empty roots array always gives false.
     */
    private boolean containsEntry(VirtualFileTree virtualFileTree, VirtualFile virtualFile) {
        boolean dispatch = continueDispatch;
        VirtualFile[] roots = virtualFileTree.getRoots();
        int rootCount = roots.length;
        int index = 0;
        while (index < rootCount) {
            if (roots[index].equals(virtualFile)) {
                return true;
            }
            ++index;
            if (dispatch) break;
        }
        return false;
    }

    /**
     * True only for rule files whose upload rule is enabled; it decides whether recordUpload
     * starts an upload task.
     */
    private boolean isEventEnabled(VirtualFile virtualFile) {
        return virtualFile instanceof RuleVirtualFile && ((RuleVirtualFile) virtualFile).getUploadRule().isEnabled();
    }

    /**
     * The task gets the shared executor along with the context, file, byte count and parameters.
     */
    private void dispatchUploadEvent(OperationContext operationContext, VirtualFile virtualFile, long byteCount, Map<String, Object> parameters) {
        new PgpUploadTask(eventContext, operationContext, virtualFile, byteCount, parameters, executor).start();
    }

    // Labels used by toString().
    private static final String[] encodedStrings = new String[]{decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    /**
     * Static and public, so one value is shared by every instance and thread. It is read by
     * recordUpload, fireDelete, fireDeleteFailed and containsEntry, and it is false unless set
     * elsewhere.
     */
    public static boolean continueDispatch;

    // XORs each character with a key that cycles over five values.
    private static String decodeString(char[] chars) {
        // Works on the array passed in, so the caller's array is changed in place; the key index
        // comes from the position, so index 5 reuses the key of index 0.
        char[] chars1 = chars;
        for (int i = 0; chars1.length > i; ++i) {
            char c = chars1[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars1[i] = (char) (c ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars1).intern();
    }

    private static char[] toXorChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x16;
        }
        return charArray;
    }
}
