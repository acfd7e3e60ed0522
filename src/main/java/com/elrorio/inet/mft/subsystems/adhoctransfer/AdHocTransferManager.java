/*
 * Manages ad hoc file sharing. share resolves the requested paths in the caller's file system and
 * expands isWritable entries into their listed children; it then builds one advice per recipient,
 * has the AdHocSender dispatch it, saves it through the event context and fires a sent event per
 * file. download finds an advice's transfer object by resource id, validates the owning account,
 * limits and password, then rebinds the operation context to that owner. renew, revoke and
 * onFileRetrieved change stored advices and save them again. Persistence and configuration lookups
 * are requests posted to the shared EventContext.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.IntegerFlagsRequest;
import com.elrorio.inet.mft.ServerRequest;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.AccountRequest;
import com.elrorio.inet.mft.AdHocTransferAdviceRequest;
import com.elrorio.inet.mft.subsystems.DefaultVirtualFileSystemFactory;
import com.elrorio.inet.mft.subsystems.FileSystemCreationException;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.EmailFileSentEvent;
import com.elrorio.inet.mft.GroupRequest;
import com.elrorio.inet.mft.GetEmailConfigurationRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.BaseVfsException;
import com.elrorio.inet.vfs.FileSystemLockException;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServerContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileTree;
import com.elrorio.util.Assert;
import com.elrorio.util.FileInfo;
import com.elrorio.util.Pair;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;
import com.elrorio.util.functor.UnaryPredicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every public entry except cancel and the two callbacks calls checkEnabled first, so with the
 * two-argument constructor and no later setSender those calls are all rejected.
 */
public class AdHocTransferManager implements AdHocTransferHandler {

    /**
     * Named from entry 8 of the message table rather than from the class name.
     */
    protected final Logger logger;

    private final EventContext eventContext;
    /**
     * Server-side file system used to look up and list paths as the caller, check download quotas
     * and record download completion or failure.
     */
    private final ServerContext fileSystem;
    /**
     * Null until setSender runs; checkEnabled throws while it is null.
     */
    private AdHocSender sender;

    /**
     * Table read by index throughout the class for log texts, exception messages and the logger
     * name (index 8), so reordering entries changes every use.
     */
    private static final String[] messages = new String[]{
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars(""))
    };

    /**
     * Both dependencies are required; no sender is set here, so guarded calls fail until setSender
     * is called.
     */
    public AdHocTransferManager(EventContext eventContext, ServerContext fileSystem) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(fileSystem);
        this.fileSystem = fileSystem;
        logger = Logger.getLogger(messages[8]);
    }

    /**
     * Installs the sender through setSender; this constructor takes only the email sender type,
     * while setSender accepts any AdHocSender.
     */
    public AdHocTransferManager(EventContext eventContext, ServerContext fileSystem, EmailAdHocSender sender) {
        this(eventContext, fileSystem);
        setSender(sender);
    }

    /**
     * Rejects null, so once a sender is set it cannot be cleared.
     */
    public void setSender(AdHocSender sender) {
        Assert.notNull(sender);
        this.sender = sender;
    }

    /**
     * Any failure is logged at FINER and rethrown through ManagerException.wrap; advices already
     * sent and saved for earlier recipients stay saved.
     */
    public void share(OperationContext operationContext, AdHocTransferDetails details) throws ManagerException, PermissionException {
        checkEnabled();

        try {
            // Resolved once and reused for every recipient; checkNotEmpty raises NotFoundException
            // when nothing resolved, for example for an empty folder.
            Collection<VirtualFile> files = collectFiles(operationContext, details.getFiles());
            checkNotEmpty(files);
            for (String recipient : details.getRecipients()) {
                // A new advice per recipient, so each gets its own objects and, when generation is
                // on, its own password; it is sent before it is saved, so a failed send stores
                // nothing for that recipient.
                AdHocTransferAdvice advice = createAdvice(operationContext.account, files, details);
                advice.setRecipient(recipient);
                sender.send(advice, details);
                saveAdvice(advice);
                sendNotifications(operationContext, files, recipient);
                // Ends the loop early when the shared ManagerException.breakRequested flag is set;
                // the same check recurs in the loops below.
                if (ManagerException.breakRequested) {
                    break;
                }
            }
        } catch (Throwable t) {
            logFineError(t);
            throw ManagerException.wrap(t);
        }
    }

    /**
     * The account, the object's limits and the password are all checked before the operation
     * context is touched, so a failed check leaves the caller's context unchanged.
     */
    public AdHocTransferObject download(OperationContext operationContext, String resourceId, char[] password) throws ManagerException {
        AdHocTransferObject transferObject;

        checkEnabled();

        try {
            // findObject throws NotFoundException when the advice is missing or holds no object
            // with the parsed object id.
            ResourceId target = ResourceId.parse(resourceId);
            Pair<AdHocTransferAdvice, AdHocTransferObject> result = findObject(target);
            AdHocTransferAdvice advice = result.first;
            transferObject = result.second;

            final Account account = loadAccount(advice.getAccount());
            // loadAccount can return null for an unknown name, which checkAccount turns into a
            // ManagerException naming the account.
            checkAccount(account, advice.getAccount());
            checkAccessible(transferObject);
            checkAccessGranted(transferObject, password);

            // From here on the caller acts as the advice owner, with a file system view built from
            // the owner's groups; refresh runs after both fields are set.
            operationContext.account = account;
            operationContext.fileSystem = createFileSystemView(account);
            operationContext.refresh();
        } catch (Throwable t) {
            logFineAccess(t);
            throw ManagerException.wrap(t);
        }

        return transferObject;
    }

    /**
     * Resolves paths the same way share does but sends nothing, and returns a read-only view. Only
     * BaseVfsException is wrapped here; an AdHocTransferException from listNames propagates as it
     * is.
     */
    public Collection<VirtualFile> getSharedFiles(OperationContext operationContext, AdHocTransferDetails details) throws ManagerException, PermissionException {
        checkEnabled();

        try {
            Collection<VirtualFile> files = collectFiles(operationContext, details.getFiles());
            return Collections.unmodifiableCollection(files);
        } catch (BaseVfsException ex) {
            throw new ManagerException(ex);
        }
    }

    /**
     * Sets the new expiration on each object the predicate accepts and clears its revoked flag.
     * The advice is re-sent and saved once, only when at least one object matched.
     */
    public void renew(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate, Date date, AdHocTransferDetails details) throws ManagerException, PermissionException {
        checkEnabled();

        try {
            boolean needsDispatching = false;
            Account account = loadAccount(advice.getAccount());
            VirtualFileTree fileSystem = createFileSystemView(account);
            Iterator<AdHocTransferObject> iterator = FilterIterator.adapt(advice.iterator(), predicate);
            while (iterator.hasNext()) {
                AdHocTransferObject object = iterator.next();
                // Looked up in the owner's view; a secured file sets the details' secure flag,
                // which makes EmailAdHocSender request the secure base URI.
                if (fileSystem.getFile(object.getPath()).isSecured()) {
                    details.setSecure(true);
                }
                setExpiration(object, date);
                needsDispatching = true;
                if (ManagerException.breakRequested) {
                    break;
                }
            }
            // With no matching object the password settings are not reapplied and the advice is
            // neither sent nor saved.
            if (needsDispatching) {
                applyPasswordSettings(advice, details);
                sender.send(advice, details);
                saveAdvice(advice);
            }
        } catch (FileSystemLockException e) {
            logFineTransfer(e);
            throw new ManagerException(e);
        }
    }

    /**
     * Marks matching objects revoked and saves the advice even when nothing matched. The catch
     * logs at FINER and rethrows the same exception, including one from checkEnabled.
     */
    public void revoke(AdHocTransferAdvice advice, UnaryPredicate<AdHocTransferObject> predicate) throws ManagerException {
        try {
            checkEnabled();
            Iterator<AdHocTransferObject> iterator = FilterIterator.adapt(advice.iterator(), predicate);
            while (iterator.hasNext()) {
                iterator.next().setRevoked(true);
                if(ManagerException.breakRequested) {
                    break;
                }
            }
            saveAdvice(advice);
        } catch (ManagerException ex) {
            logFineNotify(ex);
            throw ex;
        }
    }

    /**
     * Delegates to the file system's download quota check for the transfer id; a VfsException
     * becomes an AdHocTransferException carrying only its message.
     */
    public void cancel(OperationContext operationContext, long transferId) throws AdHocTransferException {
        try {
            fileSystem.checkDownloadQuota(operationContext, transferId);
        } catch (VfsException e) {
            throw new AdHocTransferException(e.getMessage());
        }
    }

    /**
     * Runs after a file is served. It records the download with the file system first, then bumps
     * the object's count and saves the advice, marks the file secured for delete-after-transfer
     * objects, and fires a retrieved event addressed to the advice recipient. Lookup, save and
     * securing failures are logged as warnings, not rethrown.
     */
    public void onFileRetrieved(OperationContext operationContext, String resourceId, VirtualFile file, long pointer) {
        fileSystem.fileDownloaded(operationContext, file, pointer);
        try {
            Pair<AdHocTransferAdvice, AdHocTransferObject> result = findObject(ResourceId.parse(resourceId));
            AdHocTransferAdvice advice = result.first;
            AdHocTransferObject transferObject = result.second;
            incrementDownloadCount(advice, transferObject);
            deleteAfterTransfer(file, transferObject);
            sendRetrievedEvent(operationContext, file, advice.getRecipient());
        } catch (IOException e) {
            // Only deleteAfterTransfer declares IOException here, so the count has already been
            // saved when this warning, which names the file path, is logged.
            logWarning(new StringBuilder().append(messages[7]).append(file.getPath()).toString());
        } catch (ManagerException e) {
            logWarningError(e);
        }
    }

    /**
     * Reports a download failure for the file at the given pointer to the file system; resourceId
     * is not used.
     */
    public void onFileUploaded(OperationContext operationContext, String resourceId, VirtualFile file, long pointer) {
        fileSystem.reportDownloadFailure(operationContext, file, pointer);
    }

    /**
     * An entry whose isWritable is true is replaced by the recursive collection of its listed
     * children, while other entries are added as they are. For example, "/a" writable with files x
     * and y yields [/a/x, /a/y]. The folder entry itself is added only when the break flag stops
     * the walk right after its children.
     */
    private Collection<VirtualFile> collectFiles(OperationContext operationContext, String[] files) throws BaseVfsException, AdHocTransferException {
        List<VirtualFile> entries = new ArrayList<VirtualFile>();
        for (String path : files) {
            VirtualFile regular = fileSystem.lookupFile(operationContext, path);
            if (regular.isWritable()) {
                String[] children = listNames(operationContext, regular);
                entries.addAll(collectFiles(operationContext, children));
                if (ManagerException.breakRequested) {
                    entries.add(regular);
                    break;
                }
            } else {
                entries.add(regular);
            }
            if (ManagerException.breakRequested) {
                break;
            }
        }
        return entries;
    }

    /**
     * Throws AdHocTransferException when the folder disallows subdirectory browsing, which aborts
     * the whole collection. Current and parent directory names are skipped, and the rest are
     * resolved to full paths against the folder. The LinkedHashSet drops duplicates but keeps
     * listing order.
     */
    private String[] listNames(OperationContext operationContext, VirtualFile folder) throws BaseVfsException, AdHocTransferException {
        checkSubdirectoriesAllowed(folder);
        Set<String> files = new LinkedHashSet<String>();
        for (FileInfo info : fileSystem.listFiles(operationContext, folder)) {
            String name = info.getName();
            if (!(name.equals(PathUtils.currentDir()) || name.equals(PathUtils.parentDirName()))) {

                files.add(folder.resolve(name).getPath());
            }
            if (ManagerException.breakRequested) {
                break;
            }
        }
        return files.toArray(new String[files.size()]);
    }

    /**
     * AdviceFactory builds the advice with the event context name, then the password policy may
     * change both the advice and the shared details.
     */
    private AdHocTransferAdvice createAdvice(Account account, Collection<VirtualFile> files, AdHocTransferDetails eventDetails) throws ManagerException {
        AdHocTransferAdvice advice = AdviceFactory.createAdvice(eventContext.getName(), account, files, eventDetails);
        applyPasswordPolicy(advice, eventDetails);
        return advice;
    }

    /**
     * Nothing changes when protection is off, or under type 2 when the caller gave a usable
     * password. Type 1 forces a generated password sent in the same message. Type 2 with a missing
     * password sends it separately unless generation was requested. Example: type 2, password
     * null, generate false gives sendPasswordSeparately true and a null password on every object.
     * Any other protection type just assigns the caller's password.
     */
    private void applyPasswordPolicy(AdHocTransferAdvice advice, AdHocTransferDetails details) throws ManagerException {
        EmailServiceConfiguration configuration = loadEmailConfiguration();
        boolean notPasswordProtected = !configuration.isEnablePasswordProtection();
        boolean typeTwoEnabledAndKeeping = isPasswordTypeTwo(configuration) && !isPasswordMissing(details);
        if (notPasswordProtected || typeTwoEnabledAndKeeping) {
            return;
        }
        if (isPasswordTypeOne(configuration)) {
            details.setGenerateRandomPassword(true);
            advice.setSendPasswordSeparately(false);
            // With the break flag set, type 1 falls through instead of returning; the type 2
            // branch is then skipped and passwords are assigned once below.
            if (!ManagerException.breakRequested) {
                assignPasswords(advice, details);
                return;
            }
        }
        if (isPasswordTypeTwo(configuration)) {
            advice.setSendPasswordSeparately(!details.isGenerateRandomPassword());
        }
        assignPasswords(advice, details);
    }

    /**
     * Renewal counterpart of applyPasswordPolicy. Under type 2 it acts only when some object has
     * an empty password, and then only if the password is not sent separately. Type 1 always
     * regenerates, and other types leave passwords untouched.
     */
    private void applyPasswordSettings(AdHocTransferAdvice advice, AdHocTransferDetails details) throws ManagerException {
        EmailServiceConfiguration configuration = loadEmailConfiguration();
        if (!configuration.isEnablePasswordProtection() || (isPasswordTypeTwo(configuration) && !hasEmptyPassword(advice))) {
            return;
        }
        // && binds tighter than ||, so this reads as type 1, or type 2 without a separately sent
        // password.
        if (isPasswordTypeOne(configuration) || isPasswordTypeTwo(configuration) && !advice.isSendPasswordSeparately()) {
            details.setGenerateRandomPassword(true);
            assignPasswords(advice, details);
        }
    }

    /**
     * A requested random password is written into the details first, then the details' password is
     * copied to every object, so one advice's objects share one password.
     */
    private void assignPasswords(AdHocTransferAdvice advice, AdHocTransferDetails details) throws ManagerException {
        if (details.isGenerateRandomPassword()) {
            details.setPassword(AdviceFactory.generatePassword(createPasswordGenerator()));
        }
        for (AdHocTransferObject object : advice) {
            object.setPassword(details.getPassword());
            if (ManagerException.breakRequested) {
                break;
            }
        }
    }

    /**
     * Starts from the TransferOptions defaults and raises the limit to at least 8 when the server
     * reports a count: 5 gives 8 and 12 gives 12. A failed request keeps the defaults and logs a
     * warning.
     */
    private TransferOptions createPasswordGenerator() {
        TransferOptions options = TransferOptions.withDefaults();
        try {
            IntegerFlagsRequest response = eventContext.post(new IntegerFlagsRequest());
            if (response.getCount() != null) {
                options.limit = Math.max(8, response.getCount());
            }
        } catch (Request.RequestException e) {
            logger.log(Level.WARNING, messages[10], e);
        }
        return options;
    }

    /**
     * Null is always missing; an empty password counts as missing only when no random password was
     * requested, since generation will fill it.
     */
    private boolean isPasswordMissing(AdHocTransferDetails details) {
        return details.getPassword() == null || (details.getPassword().length == 0 && !details.isGenerateRandomPassword());
    }

    /**
     * True on the first object with an empty password; an advice with no objects gives false.
     */
    private boolean hasEmptyPassword(AdHocTransferAdvice advice) {
        for (AdHocTransferObject object : advice) {
            if (object.isEmptyPassword()) {
                return true;
            }
            if (ManagerException.breakRequested) {
                break;
            }
        }
        return false;
    }

    private boolean isPasswordTypeOne(EmailServiceConfiguration configuration) {
        return configuration.isEnablePasswordProtection() && 1 == configuration.getPasswordProtectionType();
    }

    private boolean isPasswordTypeTwo(EmailServiceConfiguration configuration) throws ManagerException {
        return configuration.isEnablePasswordProtection() && 2 == configuration.getPasswordProtectionType();
    }

    /**
     * Adds one download and saves the whole advice; checkAccessible compares this count with the
     * maximum on the next download.
     */
    private void incrementDownloadCount(AdHocTransferAdvice advice, AdHocTransferObject object) throws ManagerException {
        object.setDownloadCount(object.getDownloadCount() + 1L);
        saveAdvice(advice);
    }

    /**
     * The file is only marked secured here; no deletion happens in this method.
     */
    private void deleteAfterTransfer(VirtualFile file, AdHocTransferObject object) throws IOException {
        if (object.isDeleteAfterTransfer()) {
            file.setSecured(true);
        }
    }

    /**
     * A missing sender fails with ManagerException; a configuration with ad hoc transfer off fails
     * with DisabledException. The configuration is fetched on each call, so a change applies to
     * the next request.
     */
    private void checkEnabled() throws ManagerException {
        if (sender == null) {
            throw new ManagerException(messages[6]);
        }
        if (!loadEmailConfiguration().isEnableAdHocTransfer()) {
            throw new DisabledException();
        }
    }

    /**
     * A null advice and an unmatched object id both end in NotFoundException, so callers cannot
     * tell them apart.
     */
    private Pair<AdHocTransferAdvice, AdHocTransferObject> findObject(ResourceId target) throws ManagerException {
        AdHocTransferAdvice advice = loadAdvice(target.adviceId);
        if (advice != null) {
            for (AdHocTransferObject transferObject : advice) {
                if (transferObject.getId().equals(target.objectId)) {
                    return Pair.pair(advice, transferObject);
                }
                if (ManagerException.breakRequested) {
                    break;
                }
            }
        }
        throw new NotFoundException();
    }

    /**
     * Persists by posting a ServerRequest carrying the whole advice; request failures become
     * ManagerException.
     */
    private void saveAdvice(AdHocTransferAdvice advice) throws ManagerException {
        try {
            eventContext.post(new ServerRequest(advice));
        } catch (Request.RequestException e) {
            throw new ManagerException(e);
        }
    }

    /**
     * Catches every Exception, unlike the other loaders, so runtime failures during the lookup
     * also become ManagerException. A null advice is returned to the caller.
     */
    private AdHocTransferAdvice loadAdvice(String name) throws ManagerException {
        try {
            return eventContext.post(new AdHocTransferAdviceRequest(name)).getAdvice();
        } catch (Exception e) {
            throw new ManagerException(e);
        }
    }

    private Account loadAccount(String name) throws ManagerException {
        try {
            return eventContext.post(new AccountRequest(name)).getAccount();
        } catch (Request.RequestException e) {
            throw new ManagerException(e);
        }
    }

    private Group loadGroup(String name) throws ManagerException {
        try {
            return eventContext.post(new GroupRequest(name)).getGroup();
        } catch (Request.RequestException e) {
            throw new ManagerException(e);
        }
    }

    private EmailServiceConfiguration loadEmailConfiguration() throws ManagerException {
        try {
            return eventContext.post(new GetEmailConfigurationRequest()).getEmailConfiguration();
        } catch (Request.RequestException e) {
            throw new ManagerException(e);
        }
    }

    /**
     * Group ids that resolve to null are skipped rather than failing the view. The factory
     * receives empty strings for its two string arguments.
     */
    private VirtualFileTree createFileSystemView(Account account) throws ManagerException {
        Collection<Group> groups = new ArrayList<Group>();
        for (String groupId : account.getGroups()) {
            Group group = loadGroup(groupId);
            if (group != null) {
                groups.add(group);
            }
            if (ManagerException.breakRequested) {
                break;
            }
        }
        try {
            eventContext.getName();
            DefaultVirtualFileSystemFactory factory = new DefaultVirtualFileSystemFactory(this.eventContext);
            return factory.createFileSystem(account, "", groups, "");
        } catch (FileSystemCreationException e) {
            throw new ManagerException(e);
        }
    }

    /**
     * Also clears the revoked flag, so renewing makes a revoked object accessible again.
     */
    private void setExpiration(AdHocTransferObject object, Date date) {
        object.getTransferLimits().setExpirationDate(date);
        object.setRevoked(false);
    }

    /**
     * Checked in order null, expired, disabled; the first failure decides the message.
     */
    private void checkAccount(Account account, String name) throws ManagerException {
        if (account == null) {
            throw new ManagerException(String.format(messages[3], name));
        }
        if (account.isExpired()) {
            throw new ManagerException(messages[1]);
        }
        if (!account.isEnabled()) {
            throw new ManagerException(messages[2]);
        }
    }

    /**
     * Checked in order revoked, expired, download limit. A maximum of -1 means unlimited; with a
     * maximum of 3, a count of 3 is refused and 2 is allowed.
     */
    private void checkAccessible(AdHocTransferObject object) throws ManagerException {
        if (object.isRevoked()) {
            throw new AdHocTransferException(messages[14]);
        }
        if (object.isExpired()) {
            throw new AdHocTransferException(messages[13]);
        }
        int maxDownloads = object.getTransferLimits().getMaxDownloads();
        if (maxDownloads != -1 && object.getDownloadCount() >= maxDownloads) {
            throw new AdHocTransferException((messages[12]));
        }
    }

    /**
     * The transfer object decides whether the password matches; a mismatch becomes
     * AccessDeniedException.
     */
    private void checkAccessGranted(AdHocTransferObject object, char[] password) throws AccessDeniedException {
        if (!object.isAccessGranted(password)) {
            throw new AccessDeniedException();
        }
    }

    private void checkSubdirectoriesAllowed(VirtualFile folder) throws AdHocTransferException {
        if (!folder.getAccessPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new AdHocTransferException(messages[11]);
        }
    }

    private void checkNotEmpty(Collection<VirtualFile> files) throws NotFoundException {
        if (files.isEmpty()) {
            throw new NotFoundException();
        }
    }

    /**
     * Called only after the advice for this recipient was sent and saved; one sent event per file.
     */
    private void sendNotifications(OperationContext operationContext, Collection<VirtualFile> files, String recipient) {
        for (VirtualFile file : files) {
            sendSentEvent(operationContext, file, recipient);
            if (ManagerException.breakRequested) {
                break;
            }
        }
    }

    /**
     * The event carries the session's local and remote addresses and id, the acting account, the
     * file, its size and the recipient.
     */
    private void sendSentEvent(OperationContext operationContext, VirtualFile resource, String recipient) {
        EmailFileSentEvent event = new EmailFileSentEvent(this.eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.sessionId, operationContext.account, resource, resource.getSize(), recipient);
        event.fire();
    }

    private void sendRetrievedEvent(OperationContext operationContext, VirtualFile resource, String recipient) {
        EmailFileRetrievedEvent event = new EmailFileRetrievedEvent(this.eventContext, operationContext.localAddress, operationContext.remoteAddress, operationContext.sessionId, operationContext.account, resource, resource.getSize(), recipient);
        event.fire();
    }

    /**
     * The FINER helpers differ only in which message table entry they log with; each checks the
     * level before logging.
     */
    private void logFineError(Throwable t) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[9], t);
        }
    }

    private void logFineAccess(Throwable t) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[0], t);
        }
    }

    private void logFineTransfer(Throwable t) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[4], t);
        }
    }

    private void logFineNotify(Throwable t) {
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, messages[5], t);
        }
    }

    private void logWarning(String msg) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, msg);
        }
    }

    /**
     * Uses the throwable's own message as the log text.
     */
    private void logWarningError(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, t.getMessage(), t);
        }
    }

    // Decoding helpers for the encoded message table.
    private static char[] toChars(String str) {
        char[] buff = str.toCharArray();
        if (buff.length < 2) {
            buff[0] ^= 41;
        }
        return buff;
    }

    /**
     * XORs each character with one of five fixed keys chosen by its position modulo 5 (positions 0
     * and 5 use 'V'), then interns the result.
     */
    private static String decodeString(char[] in) {
        char[] buff = new char[in.length];

        for (int i = 0, len = in.length; i < len; i++) {
            int v = in[i];
            int magic;
            switch (i % 5) {
                case 0:
                    magic = 'V';
                    break;
                case 1:
                    magic = 'G';
                    break;
                case 2:
                    magic = 'F';
                    break;
                case 3:
                    magic = 'M';
                    break;
                default:
                    magic = 41;
            }
            v ^= magic;
            buff[i] = (char) v;
        }

        return new String(buff).intern();
    }
}
